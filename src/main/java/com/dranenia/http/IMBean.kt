/*
 * Response holding status, error code and info, a group id, a finished flag and RspMsg items.
 */
package com.dranenia.http

data class IMBean(
    val ActionStatus: String,
    val ErrorCode: Int,
    val ErrorInfo: String,
    val GroupId: String,
    val IsFinished: Int,
    val RspMsgList: List<RspMsg>
)
