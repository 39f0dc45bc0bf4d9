package com.dranenia.http

/**
 * 获取视频 meta 信息，
 * - videoId 视频 id
 */
data class GetVideoInfoReq(
    var videoId: String? = "",
)
