/*
 * Maps four tab kinds to integer codes 0 to 3, each with a Chinese display label.
 */
package com.dranenia.bean

enum class MyVideo(var value: Int, var desc: String) {
    MY_VIDEO(0, "短视频"),
    MY_LIVE(1, "直播"),
    MY_LIKE(2, "喜欢"),
    MY_COLLECT(3, "收藏");
}
