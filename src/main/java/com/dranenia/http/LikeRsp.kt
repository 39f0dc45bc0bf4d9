package com.dranenia.http

//点赞数量返回参数
data class LikeRsp(
    val followNum: Int,
    val forwardNum: Int,
    val fabulousNum: Int,
    val resultStr: String,
)
