package com.dranenia.http

//初始化请求中constructor的参数
data class OrderReq(
    val orderFilter: OrderFilter?=OrderFilter(),
    val orderParam: List<OrderParam>?= arrayListOf(OrderParam()),
    var pageParam: PageParam? =PageParam()
)
