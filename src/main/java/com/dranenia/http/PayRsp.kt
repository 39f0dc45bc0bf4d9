/*
 * Holds twelve non-null strings; some fields recur with an _app suffix, as nonceStr with
 * noncestr_app and timeStamp with timestamp_app.
 */
package com.dranenia.http

data class PayRsp(
    val appId: String,
    val appid_app: String,
    val nonceStr: String,
    val noncestr_app: String,
    val packageT: String,
    val partnerid_app: String,
    val paySign: String,
    val prepayid_app: String,
    val signType: String,
    val sign_app: String,
    val timeStamp: String,
    val timestamp_app: String
)
