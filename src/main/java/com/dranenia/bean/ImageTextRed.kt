package com.dranenia.bean

/**
 * Bundles an Int image, a nullable text and an Int count; all three must be passed.
 */
data class ImageTextRed(
    var img:Int,
    var text:String?,
    var count:Int
)
