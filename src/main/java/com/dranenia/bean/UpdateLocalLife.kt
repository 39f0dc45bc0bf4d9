package com.dranenia.bean

/**
 * 刷新次元列表
 */
data class UpdateLocalLife(var update: Boolean = false)
