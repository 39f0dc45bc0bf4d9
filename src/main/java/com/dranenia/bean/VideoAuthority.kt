/*
 * Video visibility levels, coded 1 to 3, each with a display label.
 */
package com.dranenia.bean

/**
 * 描述：video权限
 */
enum class VideoAuthority(var value: Int, var desc: String) {
    PUBLIC(1,"公开"),
    FRIEND(2,"好友"),
    PRIVATE(3,"私密")
}
