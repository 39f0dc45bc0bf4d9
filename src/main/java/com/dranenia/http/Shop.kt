package com.dranenia.http

/**
 * 商品。价格都是字符串；isChoose是购物车里的勾选，isExplain、recommend是直播间里讲解中、推荐中。
 */
data class Shop(
    var id: String? = null,
    var productid: String? = null,
    var productname: String? = null,
    var productcount: String? = null,
    var imageurl: String? = null,
    var shoppingurl: String? = null,
    var yourprice: String? = null,
    var originalprice: String? = null,
    var discountprice: String? = null,
    var vendorprice: String? = null,
    var isChoose: Boolean? = false,
    var isExplain: Boolean = false,
    var recommend: Boolean = false
)
