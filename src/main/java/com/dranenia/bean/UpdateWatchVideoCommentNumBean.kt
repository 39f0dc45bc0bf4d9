package com.dranenia.bean

/**
 * 描述：更新观看视频得评论数据
 */
data class UpdateWatchVideoCommentNumBean(var num: Int? = 0)
