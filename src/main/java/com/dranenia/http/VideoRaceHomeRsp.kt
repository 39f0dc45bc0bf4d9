/*
 * Response pairing an image string with a mutable list of Video items.
 */
package com.dranenia.http

data class VideoRaceHomeRsp(
    val img: String,
    val videoList: MutableList<Video>
)
