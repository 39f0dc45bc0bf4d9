/*
 * Pairs a list of Video with totalCount, and both must be given at construction.
 */
package com.dranenia.http

data class VideoData(var dataList: List<Video>, var totalCount:Int)
