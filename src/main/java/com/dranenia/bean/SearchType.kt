/*
 * Lists four search categories numbered 1 to 4, each with a label.
 */
package com.dranenia.bean

enum class SearchType(var value: Int, var desc: String) {
    SEARCH_VIDEO(1, "短视频"),
    SEARCH_LIVE(2, "直播"),
    SEARCH_LIFE(3, "本地生活"),
    SEARCH_USER(4, "用户");
}
