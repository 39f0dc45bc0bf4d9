package com.dranenia.http

/**
 * 订单里的一件商品，pics是商品图。
 */
data class OrderDetail(
    val pics: String? = null
)
