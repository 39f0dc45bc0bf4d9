package com.dranenia.bean

/**
 * img is required and non-null; text must be passed but may be null.
 */
data class ImageText(
    var img: Int,
    var text:String?
)
