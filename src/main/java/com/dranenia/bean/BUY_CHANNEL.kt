/*
 * Lists the purchase channels, each with an integer code and a display label.
 */
package com.dranenia.bean

/**
 *描述：购买渠道
 */
enum class BUY_CHANNEL( var value: Int, var desc :String){
    MINE(0,"我们商品"),
    TAOBAO(1,"淘宝商品"),
    JINGDONG(2,"京东商品")
}
