/*
 * Holds nullable code, name and userId strings with empty defaults; only userId is read-only.
 */
package com.dranenia.http

data class SetHometownReq(
    var code: String?= "",
    var name: String?= "",
    val userId: String?= ""
)
