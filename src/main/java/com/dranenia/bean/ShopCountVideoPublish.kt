package com.dranenia.bean

/**
 * 商城发布视频
 */
data class ShopCountVideoPublish(
        var  count:Int? =0
)
