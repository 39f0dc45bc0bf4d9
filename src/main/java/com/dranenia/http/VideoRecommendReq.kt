package com.dranenia.http

/**
 * Unlike VideoReq, pageNum defaults to 0 here; nowUserId defaults to "0".
 */
data class VideoRecommendReq(
    var nowUserId: String = "0",
    var pageNum: Int = 0
)
