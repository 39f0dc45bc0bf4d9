package com.dranenia.http

/**
 * Wraps one CreateUploadVideo, which has no default and must be supplied.
 */
data class VideoSignData(
    var createUploadVideo: CreateUploadVideo
)
