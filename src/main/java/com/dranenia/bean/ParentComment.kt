/*
 * Holds one top-level comment with its like state and child comments; every field is nullable but
 * has a non-null default, and childComments starts as an empty list.
 */
package com.dranenia.bean

data class ParentComment(
    var iv_head: String? = "",
    var name: String? = "Hello World",
    var time: String? = "上午7：00",
    var content: String? = "感谢家乡直播平台！我的水蜜桃全部售空了！几个月的辛苦没有白费，从零到一万，有点小成就，我真的很开心，非常感谢家乡直播的平台！老乡们，有需要购买的联系我们，量多从优。",
    var isLiked: Boolean? = true,
    var likeCount: Int? = 13000,
    var childComments: ArrayList<ChildComment>? = ArrayList<ChildComment>(),
    var isHasMore: Boolean? = true
)
