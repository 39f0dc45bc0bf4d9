/*
 * Wraps exactly one non-null GetVideoInfoResponse in a single mutable field.
 */
package com.dranenia.http

data class GetVideoInfoRsp(
    var getVideoInfoResponse: GetVideoInfoResponse
)
