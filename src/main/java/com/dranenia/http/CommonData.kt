/*
 * Only userId is required and non-null, while code, msg and token default to 0 or empty.
 */
package com.dranenia.http

data class CommonData(
    val code: Int? = 0,
    val msg: String? = "",
    val token: String? = "",
    val userId: String
)
