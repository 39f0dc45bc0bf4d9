package com.dranenia.http

/**
 * By default this asks for a PageParam with total 100 and empty, non-null strings.
 */
data class FriendsReq(
    val pageParam: PageParam? = PageParam(total = 100),
    val searchName: String? = "",
    val userId: String? = "",
)
