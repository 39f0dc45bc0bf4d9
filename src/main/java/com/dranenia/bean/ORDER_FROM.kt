/*
 * Lists order sources with integer codes 1 to 4; no entry uses 0.
 */
package com.dranenia.bean

/**
 * 订单来源
 */
enum class ORDER_FROM(var value: Int, var desc: String) {
    VIDEO(1, "短视频"),
    LIFE_USER(2, "转发的本地生活"),
    LIFE(3, "本地生活"),
    LIVE(4, "直播");
}
