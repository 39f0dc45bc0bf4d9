/*
 * Video info response holding a non-null Mezzanine and a requestId string.
 */
package com.dranenia.http

data class GetVideoInfoResponse(
    var mezzanine: Mezzanine,
    var requestId: String
)
