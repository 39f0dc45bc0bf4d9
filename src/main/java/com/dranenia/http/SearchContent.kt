/*
 * Groups four result lists (video, liveStreaming, localLife and users) in one immutable value.
 */
package com.dranenia.http

data class SearchContent(
    val video:List<Video>,
    val liveStreaming:List<Live>,
    val localLife:List<LocalLife>,
    val users:List<SearchUser>
)
