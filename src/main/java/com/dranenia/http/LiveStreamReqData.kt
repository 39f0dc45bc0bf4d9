package com.dranenia.http

//直播详情请求完整参数
data class LiveStreamReqData(
    var liveStreaming: LiveStreamReq? = null,
)
