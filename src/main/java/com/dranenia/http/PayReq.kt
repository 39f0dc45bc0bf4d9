/*
 * Bundles openId, orderNo and payType; payOrigin is "APP" unless the caller supplies another
 * value.
 */
package com.dranenia.http

data class PayReq(
    val openId: String,
    val orderNo: String,
    val payType: String,
    val payOrigin: String = "APP"
)
