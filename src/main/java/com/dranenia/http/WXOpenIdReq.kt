/*
 * Request holding a login type and open id, both nullable with defaults.
 */
package com.dranenia.http

data class WXOpenIdReq(
    var loginType: Int? = 0,
    var openId: String? = ""
)
