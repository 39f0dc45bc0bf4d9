/*
 * Response pairing a list of Video items with an integer total count.
 */
package com.dranenia.http

data class VideoListRsp(
    val dataList: List<Video>,
    val totalCount: Int
)
