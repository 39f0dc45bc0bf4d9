/*
 * Mutable request carrying a nullable phone string and a nullable password string together.
 */
package com.dranenia.http

data class LoginPasswordReq(
    var phone: String? = "",
    var password: String? = ""
)
