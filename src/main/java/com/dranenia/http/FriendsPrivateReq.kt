/*
 * Request body whose letter filter, ordering and paging all default to fresh non-null instances.
 */
package com.dranenia.http

data class FriendsPrivateReq (
    var letterFilter: LetterFilter? = LetterFilter(),
    var orderParam: List<OrderParam>? = arrayListOf(OrderParam()),
    var pageParam: PageParam? = PageParam(),
)
