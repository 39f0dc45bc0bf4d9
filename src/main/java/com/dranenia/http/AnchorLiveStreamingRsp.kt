package com.dranenia.http

/**
 * 主播可切换的小屏流。
 */
data class AnchorLiveStreamingRsp(
    val dataList: List<Live>
)
