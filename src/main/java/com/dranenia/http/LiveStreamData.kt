package com.dranenia.http

//直播详情数据返回参数
data class LiveStreamData(
    val LiveStreaming: Live,
)
