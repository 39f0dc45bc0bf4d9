package com.dranenia.http

/**
 * 好友备注：userid给followfansid起的名字followfansnickname。
 */
data class FollowFansInfo(
    var followfansid: String? = null,
    var userid: String? = null,
    var followfansnickname: String? = null
)
