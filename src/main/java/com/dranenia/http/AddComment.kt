package com.dranenia.http

/**
 * Every field has a default, so AddComment() can be built empty and filled in later.
 */
data class AddComment(

    var commonid: String? = "", // 评论对象id
    var content: String? = "", // 评论内容
    var pid: String? = "0", // 回复评论id
    var status: String? = "1", // 评论状态
    var touserid: String? = "", // 被回复用户id
    var typeid: String? = "1", // 评论类型
    var userid: String? = "" // 评论用户id

)
