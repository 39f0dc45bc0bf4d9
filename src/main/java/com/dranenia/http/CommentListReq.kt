/*
 * Defaults to a one-item list with OrderParam() and a default PageParam, while the filter starts
 * null.
 */
package com.dranenia.http

data class CommentListReq(
    var commentFilter: CommentFilter? = null,
    var orderParam: List<OrderParam>? = arrayListOf(OrderParam()),
    var pageParam: PageParam? = PageParam()
)
