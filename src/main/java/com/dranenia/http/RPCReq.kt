package com.dranenia.http

// 工单系统 - RPC 接口的 REQUEST
data class RPCReq(var userInfo: UserInfoRPC? = null)
