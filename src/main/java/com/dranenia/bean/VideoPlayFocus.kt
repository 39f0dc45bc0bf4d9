package com.dranenia.bean

/**
 * 描述：当前视频是否需要播放（关注界面）
 */
data class VideoPlayFocus(var isNeedPlay:Boolean)
