package com.dranenia.bean

/**
 * 订单详情更新UI
 */
data class UpdateOrder(var update: Boolean = true)
