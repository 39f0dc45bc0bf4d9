/*
 * Image request whose default title embeds the current millisecond time, read whenever an instance
 * is built without a title.
 */
package com.dranenia.http

data class ImageProReq(
    var imageExt: String? = "png",
    var imageType: String? = "default",
    var title: String? = "homelive_app_android_${System.currentTimeMillis()}image"
)
