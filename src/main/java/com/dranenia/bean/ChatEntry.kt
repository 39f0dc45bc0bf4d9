package com.dranenia.bean

/**
 * 消息
 */
data class ChatEntry(
    var name: String = "",
    var content: String = ""
)
