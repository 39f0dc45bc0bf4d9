/*
 * Video draft-or-published state, coded 1 for draft and 2 for published.
 */
package com.dranenia.bean

/**
 * 描述：视频是草稿还是发布
 */
enum class VideoIsDraft(var value: Int, var desc: String) {
    DRAFT(1,"草稿"),
    PUBLISH(2,"发布")
}
