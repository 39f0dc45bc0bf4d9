/*
 * All three fields default to new no-argument instances, and orderParam starts with one
 * OrderParam.
 */
package com.dranenia.http

data class SearchUserReq(
    var orderParam: List<OrderParam>? =  arrayListOf(OrderParam()),
    var pageParam: PageParam?= PageParam(),
    var usersFilter: UsersFilterSimple?= UsersFilterSimple()
)
