/*
 * Request defaulting to one OrderParam(true, "", ""), null paging and video filter, and companyId
 * "0".
 */
package com.dranenia.http

data class GetStoreShopListReq (
    var orderParam: List<OrderParam>? = arrayListOf(OrderParam(true, "", "")),
    var pageParam: PageParam? = null,
    var videoFilter: VideoFilterList1? = null,
    var companyId: String? = "0",
)
