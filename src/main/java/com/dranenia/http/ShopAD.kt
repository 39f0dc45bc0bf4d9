package com.dranenia.http

/**
 * 商城首页的背景图和广告图。
 */
data class ShopAD(
    val backgroundPicList: List<String>?,
    val advertisingPicList: List<String>?
)
