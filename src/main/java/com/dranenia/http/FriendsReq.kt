package com.dranenia.http

/**
 * By default this asks for a PageParam with page size 100 and empty, non-null strings.
 */
data class FriendsReq(
    val pageParam: PageParam? = PageParam(pageSize = 100),
    val searchName: String? = "",
    val userId: String? = "",
)
