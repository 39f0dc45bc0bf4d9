package com.dranenia.bean

/**
 * 刷新关注列表
 */
data class UpdateFragment1Focus(var update: Boolean = false)
