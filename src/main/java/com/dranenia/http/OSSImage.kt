/*
 * Holds one image record, with numeric ids defaulting to 0 and the URL and string ids to empty.
 */
package com.dranenia.http

data class OSSImage(
    var id: Int? = 0,
    var imageurl: String? = "",
    var ossImageId: String? = "",
    var ossVideoId: String? = "",
    var prohibitid: Int? = 0
)
