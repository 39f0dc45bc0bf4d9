package com.dranenia.http

//点赞
data class CommonZanReq(
    var commentId:String?="",
    var status:String?="",
    var userId:String?=""
)
