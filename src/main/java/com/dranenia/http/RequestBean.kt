package com.dranenia.http

/**
 * Defaults to true, so the loading dialog is hidden unless set false.
 */
data class RequestBean(
    var isDismiss: Boolean = true//是否需要接口返回成功后隐藏加载框， true 隐藏加载框  false 不隐 藏加载框
)
