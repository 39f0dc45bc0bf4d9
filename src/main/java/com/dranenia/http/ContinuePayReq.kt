package com.dranenia.http

/**
 * 待付款订单换一种支付方式继续支付，payType是PAYTYPE的value。
 */
data class ContinuePayReq(
    var orderId: String?,
    var payType: Int
)
