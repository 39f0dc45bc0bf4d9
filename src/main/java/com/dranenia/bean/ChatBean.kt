/*
 * Data holder for one chat message: sender id, name and avatar, time, message id, own-message
 * flag, and text, video, live or local-life content.
 */
package com.dranenia.bean

import com.dranenia.http.Live
import com.dranenia.http.LocalLife
import com.dranenia.http.Video

/**
 * Every field except lastMessage is nullable; defaults are empty strings, false, ChatText, or null
 * for the three content objects.
 */
data class ChatBean(
    var isSelf: Boolean?=false,//是否是自己发的

    var chatType: ChatType?=ChatType.ChatText,

    var video: Video?=null,

    var live: Live?=null,

    var life: LocalLife?=null,

    var chatText: String? ="",

    var lastMessage: String ="",

    var faceUrl: String? ="",

    var msgID: String? ="",

    var time: String? ="",

    var userId: String? ="",

    var userName: String? =""
)
