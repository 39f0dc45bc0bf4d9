package com.dranenia.http

/**
 * 我关注的人。
 */
data class FriendData(
    val dataList: List<Users>?
)
