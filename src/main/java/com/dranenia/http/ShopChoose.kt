package com.dranenia.http

/**
 * 商品选择框
 *
 */

data class ShopChoose(var typeId: Int? = 4,
                      var userid: String? = "",
                      var goods: List<Shop>? = null
)
