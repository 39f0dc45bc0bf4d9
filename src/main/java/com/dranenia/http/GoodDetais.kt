package com.dranenia.http

/**
 * 商品详情，introductionList是轮播图、shoppingList是详情图的地址，serviceTagList是服务标签。
 */
data class GoodDetais(
    val id: String? = null,
    val productname: String? = null,
    val yourprice: String? = null,
    val originalprice: String? = null,
    val priceDesc: String? = null,
    val companyid: String? = null,
    val introductionList: List<String>? = null,
    val shoppingList: List<String>? = null,
    val serviceTagList: List<String>? = null
)
