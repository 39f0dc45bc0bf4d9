/*
 * Success/failure state coded 1 and 0, so ordinals don't match codes.
 */
package com.dranenia.bean

/**
 * 描述：视频状态
 */
enum class VideoStatus(var value: Int, var desc: String) {
    SUCCESS(1,"成功"),
    FAIL(0,"失败")
}
