package com.dranenia.bean

/**
 * 描述：转发通知数据更新
 */
data class UpdateWatchVideoTransNumBean(var num: Int? = 0)
