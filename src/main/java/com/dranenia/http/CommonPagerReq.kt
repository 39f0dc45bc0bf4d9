/*
 * Ordering defaults to one OrderParam(true, "", ""), while pageParam and videoFilter start null
 * and userId starts empty.
 */
package com.dranenia.http

data class CommonPagerReq(
    var orderParam: List<OrderParam>? = arrayListOf(OrderParam(true, "", "")),
    var pageParam: PageParam? = null,
    var userId: String? = "",
    var videoFilter: VideoFilterList1? = null
)
