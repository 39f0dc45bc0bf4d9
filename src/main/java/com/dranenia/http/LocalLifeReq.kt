/*
 * Bundles an optional filter, an ordering list and paging into one request, all null by default.
 */
package com.dranenia.http

data class LocalLifeReq(
    var localLifeFilter: LocalLifeFilter? = null,
    var orderParam: MutableList<OrderParam>? = null,
    var pageParam: PageParam? = null
)
