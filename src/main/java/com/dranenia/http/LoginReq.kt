/*
 * Mutable request pairing a nullable phone string with a nullable code string.
 */
package com.dranenia.http

data class LoginReq(
    var phone: String? = "",
    var code: String? = "",
)
