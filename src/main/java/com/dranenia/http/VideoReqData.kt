package com.dranenia.http

/**
 * orderParam and pageParam may be left null; videoFilter is always required.
 */
data class VideoReqData(
    var orderParam: MutableList<OrderParam>? = null,
    var pageParam: PageParam? = null,
    var videoFilter: VideoFilter
)
