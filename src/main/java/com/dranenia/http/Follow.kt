package com.dranenia.http

/**
 * 关注我的人，FansTwoList.follow的一项。
 */
data class Follow(
    val id: String? = null,
    val userId: String? = null,
    val userNickname: String? = null,
    val userIcon: String? = null,
    val createTime: String? = null
)
