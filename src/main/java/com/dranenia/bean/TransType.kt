/*
 * Forwarded payload kinds coded zero to two, each with a label.
 */
package com.dranenia.bean

/**
 * 转发的时候携带的数据的类型
 */
enum class TransType constructor(var value:Int, var desc:String){
    TransVideo(0,"短视频"),
    TransLive(1,"直播"),
    TransLife(2,"本地生活")
}
