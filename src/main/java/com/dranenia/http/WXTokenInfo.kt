/*
 * Token fields, all non-null, with snake_case property names kept as written.
 */
package com.dranenia.http

data class WXTokenInfo(
    val access_token: String,
    val expires_in: Int,
    val openid: String,
    val refresh_token: String,
    val scope: String
)
