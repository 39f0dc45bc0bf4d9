/*
 * Wraps one CreateUploadImage value under a property named createUploadVideo.
 */
package com.dranenia.http

data class ImageSignData(var createUploadVideo: CreateUploadImage)
