/*
 * Comment target kinds with codes 1 to 4 and labels, unlike ChatType starting at 0.
 */
package com.dranenia.bean

enum class CommentType(
    var value: Int,
    var desc: String
) {
    TYPE_VIDEO_COMMENT(1, "视频评论"),
    TYPE_USERS_LIFE_COMMENT(2, "用户动态评论"),
    TYPE_LOCAL_LIFE_COMMENT(3, "本地生活评论"),
    TYPE_LIVESTREAM(4, "直播");

}
