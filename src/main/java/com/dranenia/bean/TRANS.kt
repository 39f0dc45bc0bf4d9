/*
 * Content kinds keyed by valur from zero to three, each with a label.
 */
package com.dranenia.bean

/**
 * 类型
 */
enum class TRANS  constructor(var valur:Int,var desc:String){
    TRANS_VIDEO(0,"短视频"),
    TRANS_LIVE(1,"直播"),
    TRANS_LIFE(2,"本地生活"),
    TRANS_GOODS(3,"商品")

}
