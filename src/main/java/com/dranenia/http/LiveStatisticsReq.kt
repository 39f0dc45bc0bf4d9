package com.dranenia.http

//直播统计请求参数
data class LiveStatisticsReq(
    var livestreamingId: String? = "",
    var time: Int? = null,
)
