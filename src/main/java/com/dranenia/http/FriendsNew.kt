package com.dranenia.http

/**
 * 好友。isCheck是转发时选中。
 */
data class FriendsNew(
    var id: String,
    var userId: String,
    var friendUserId: String,
    var friendUserName: String,
    var friendIconUrl: String,
    var createTime: String,
    var updateTime: String,
    var isCheck: Boolean = false
)
