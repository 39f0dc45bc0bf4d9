package com.dranenia.wxapi

/**
 * 支付eventBus
 */
data class PayEventBus(var type: Int)
