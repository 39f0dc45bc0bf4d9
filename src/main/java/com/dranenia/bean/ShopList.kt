/*
 * Shop list categories, each pairing a numeric code with a label.
 */
package com.dranenia.bean

/**
 * 商城列表
 */
enum class ShopList(var value:Int,var desc:String){
    ShopVideo(1,"视频"),
    ShopMyLocallife(2,"个人中心动态"),
    ShopLocalLife(3,"本地生活"),
    ShopLive(4,"直播")
}
