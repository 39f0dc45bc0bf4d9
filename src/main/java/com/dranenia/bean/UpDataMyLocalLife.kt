package com.dranenia.bean

/**
 * 刷新生活圈列表
 */
data class UpDataMyLocalLife(var update: Boolean = false)
