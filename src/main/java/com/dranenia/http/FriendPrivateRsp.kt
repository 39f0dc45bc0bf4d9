package com.dranenia.http

/**
 * 私信好友列表。
 */
data class FriendPrivateRsp(
    val dataList: List<FriendsNew>?
)
