package com.dranenia.bean

/**
 * 轮播图的一项：图片或视频地址、标题，viewType区分图片(1)和视频(2)。
 */
data class BannerBean(
    var imageUrl: String,
    var title: String,
    var viewType: Int
)
