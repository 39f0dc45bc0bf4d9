/*
 * Generic response envelope: status code, payload, message, error fields and success flag.
 */
package com.dranenia.http

data class RspModel<T>(
    var code: Int,
    var data: T,
    var msg: String,
    var time: Any?,
    val errorCode: String,
    val errorMessage: String?,
    val success: Boolean
)
