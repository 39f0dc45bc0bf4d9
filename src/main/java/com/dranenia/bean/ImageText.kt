package com.dranenia.bean

/**
 * res is required and non-null; text must be passed but may be null.
 */
data class ImageText(
    var res: Int,
    var text:String?
)
