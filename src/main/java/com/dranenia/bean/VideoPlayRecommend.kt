package com.dranenia.bean

/**
 * 描述：推荐页面添加是否播放这个事件
 */
data class VideoPlayRecommend(var isNeedPlay:Boolean)
