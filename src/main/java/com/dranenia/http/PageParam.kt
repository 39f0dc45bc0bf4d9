package com.dranenia.http

//分页类
data class PageParam(
    var cachePageSize: Int?=0,
    var pageNum: Int? = 1,
    var pageSize: Int?=10
)
