/*
 * Describes a comment whose commentList nests further Comment objects, so replies form a tree.
 * Only commentList, fabulousNum and zan are var, so only those can change after construction.
 */
package com.dranenia.http

data class Comment(
    //评论对象
    var commentList: ArrayList<Comment>? = null,
    val commonId: String? = null,
    val content: String? = null,
    val createTime: String? = null,

    var fabulousNum: Int? = 0,

    val id: String? = null,
    val status: Int? = 0,
    val toUserId: String? = null,
    val toUserImage: String? = null,
    val typeId: String? = null,
    val userId: String? = null,
    val userImage: String? = null,
    val videoImage: String? = null,
    val userName: String? = null,

    //回复数
    val totalCount: Int? = 0,
    var zan: Boolean? = false
)
