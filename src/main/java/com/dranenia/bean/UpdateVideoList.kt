package com.dranenia.bean

/**
 * 刷新【有更多】视频列表
 */
data class UpdateVideoList(var update: Boolean)
