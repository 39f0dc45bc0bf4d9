package com.dranenia.http

/**
 * pageNum defaults to 1, while currentUserId must always be given.
 */
data class VideoRaceReq(
    var currentUserId: String,
    var pageNum: Int = 1
)
