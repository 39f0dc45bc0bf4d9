/*
 * Request body whose filter, ordering and paging default to fresh instances, so a bare NewsReq()
 * has no null fields.
 */
package com.dranenia.http

data class NewsReq(
    var letterFilter: LetterFilter? = LetterFilter(),
    var orderParam: List<OrderParam>? = arrayListOf(OrderParam()),
    var pageParam: PageParam? = PageParam()
)
