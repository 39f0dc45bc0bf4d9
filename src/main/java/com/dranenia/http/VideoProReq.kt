/*
 * Request with an empty default file name and a title stamped with construction-time milliseconds.
 */
package com.dranenia.http

data class VideoProReq(
    var fileName: String? = "",
    var title: String? = "homelive_app_android_"+System.currentTimeMillis()+"video"
)
