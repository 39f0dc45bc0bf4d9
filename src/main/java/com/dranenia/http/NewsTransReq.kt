/*
 * Request body whose ordering defaults to a one-element OrderParam list, with default paging and
 * UsersLifeFilter instances.
 */
package com.dranenia.http

data class NewsTransReq(
    var orderParam: List<OrderParam>? = arrayListOf(OrderParam()),
    var pageParam: PageParam? = PageParam(),
    var usersLifeFilter: UsersLifeFilter? = UsersLifeFilter()
)
