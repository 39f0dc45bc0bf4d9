package com.dranenia.http

/**
 * All fields are nullable, and passing null explicitly replaces the "0" and 1 defaults.
 */
data class VideoReq(
    var userId: String? = "0",
    var nowUserId: String? = "0",
    var pageNum:Int? = 1
)
