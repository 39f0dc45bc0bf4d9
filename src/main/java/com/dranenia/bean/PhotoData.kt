/*
 * Wraps a single image URL string in a data class.
 */
package com.dranenia.bean

data class PhotoData(
    // 不能为空
    var imgUrl: String = ""
) {
}
