/*
 * Holds phone, code and password strings, each empty by default.
 */
package com.dranenia.http

data class ChangePasswordReq(
    var phone: String? = "",
    var code: String? = "",
    var password: String? = ""
)
