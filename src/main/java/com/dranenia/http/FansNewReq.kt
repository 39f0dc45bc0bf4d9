/*
 * Paged request that by default asks for pageSize 100 with an empty userId.
 */
package com.dranenia.http

data class FansNewReq(
    val pageParam: PageParam? = PageParam(pageSize = 100),
    val userId: String? = "",
)
