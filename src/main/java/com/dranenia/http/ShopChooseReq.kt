package com.dranenia.http

/**
 * 商品选择框
 *
 */

data class ShopChooseReq(var anchorProductUsers: ShopChoose? = null
)
