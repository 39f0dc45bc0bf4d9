package com.dranenia.http

/**
 * 订单里的一件商品。
 */
data class OrderDetail(
    val productid: String? = null,
    val productname: String? = null,
    val imageurl: String? = null,
    val productcount: String? = null,
    val yourprice: String? = null,
    val pics: String? = null
)
