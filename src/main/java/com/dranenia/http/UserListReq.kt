/*
 * Carries optional sort, paging and filter parameters, all null by default.
 */
package com.dranenia.http

data class UserListReq(
    var orderParam: List<OrderParam?>? = null,
    var pageParam: PageParam? = null,
    var usersFilter: UsersFilter? = null
)
