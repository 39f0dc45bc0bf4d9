/*
 * Mutable data holder whose only required, non-null field is videoId; the others default to empty
 * strings.
 */
package com.dranenia.http

data class CreateUploadVideo(
    var requestId: String? = "",
    var uploadAddress: String? = "",
    var uploadAuth: String? = "",
    var videoId: String
)
