/*
 * Bundles a UsersDynamicFilter with ordering and paging, defaulting to one OrderParam and a
 * PageParam.
 */
package com.dranenia.http

data class LocalLifeMyListReq(
    var usersDynamicFilter: UsersDynamicFilter?=null,
    var orderParam: List<OrderParam>?= arrayListOf(OrderParam()),
    var pageParam: PageParam?= PageParam()
) {


}
