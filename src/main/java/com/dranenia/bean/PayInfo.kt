package com.dranenia.bean

/**
 * 微信支付参数，由服务端下单后返回。
 */
data class PayInfo(
    var appid: String? = null,
    var partnerid: String? = null,
    var prepayid: String? = null,
    var nonceStr: String? = null,
    var timeStamp: String? = null,
    var packageValue: String? = null,
    var paySign: String? = null
)
