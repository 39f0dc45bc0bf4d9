package com.dranenia.http

/**
 * 家乡，flag为1表示已设置。
 */
data class Hometown(
    val name: String?,
    val flag: Int
)
