package com.dranenia.bean

/**
 * Three constants, each pairing an Int value with a Chinese label; the values 0 to 2 follow
 * declaration order.
 */
enum class LivePullMore(var value:Int,var desc:String) {
    LivePullShare(0,"分享"),
    LivePullClear(1,"清屏"),
    LivePullReport(2,"举报"),
}
