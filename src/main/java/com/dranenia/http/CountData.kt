package com.dranenia.http

/**
 * 未读消息数：关注、点赞、评论、转发。
 */
data class CountData(
    val followCount: Int,
    val likeCount: Int,
    val commentCount: Int,
    val forwardCount: Int
)
