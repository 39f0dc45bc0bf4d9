/*
 * Holds optional ordering, paging and video filter parameters for a video request body.
 */
package com.dranenia.http

data class VideoReq2(
    var orderParam: List<OrderParam>? = null,
    var pageParam: PageParam? = null,
    var videoFilter: VideoFilterList1? = null
)
