/*
 * One reply comment; every field is nullable and defaults to sample name, time, text and like
 * count.
 */
package com.dranenia.bean

data class ChildComment(
    var iv_head: String? = "",
    var name: String? = "Hello World",
    var time: String? = "上午7：00",
    var content: String? = "感谢家乡直播平台！我的水蜜桃全部售空了",
    var isLiked: Boolean? = true,
    var likeCount: Int? = 1300
)
