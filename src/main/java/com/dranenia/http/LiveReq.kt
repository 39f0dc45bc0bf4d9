package com.dranenia.http

//直播列表请求参数
data class LiveReq(
    var nowUserId: String? = "0",
    var pageNum: Int? = 1,
    var type: Int? = 0,
)
