/*
 * Immutable record of one message: sender, nickname, body list, sequence, priority, random and
 * timestamp.
 */
package com.dranenia.http

data class RspMsg(
    val From_Account: String,
    val IsPlaceMsg: Int,
    val MsgBody: List<MsgBody>,
    val MsgPriority: Int,
    val MsgRandom: Long,
    val MsgSeq: Int,
    val MsgTimeStamp: Int,
    val NickName: String
)
