/*
 * Mutable request of three nullable strings, with status starting as "0".
 */
package com.dranenia.http

data class LocalLifeZanReq(
    var localLifeId: String? = "",
    var status: String? = "0",
    var userId: String? = ""
)
