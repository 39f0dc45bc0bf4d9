/*
 * Combines a default filter, one default OrderParam, and null paging.
 */
package com.dranenia.http

data class MusicReq (
    var musicFilter: MusicFilter? = MusicFilter(),
    var orderParam: MutableList<OrderParam>? = arrayListOf(OrderParam()),
    var pageParam: PageParam? = null
    )
