package com.dranenia.bean

/**
 * Two constants, each pairing an Int value with a Chinese label; the values 0 and 1 follow
 * declaration order.
 */
enum class HomeMore(var value:Int,var desc:String) {

    MY_VIDEO(0,"发私信"),
    MY_LIVE(1,"拉黑"),
}
