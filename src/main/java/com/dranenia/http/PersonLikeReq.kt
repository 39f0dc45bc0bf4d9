/*
 * Bundles ordering, paging and filter parameters into one mutable value.
 */
package com.dranenia.http

/**
 * A no-argument construction fills every field, with an order list of one default element.
 */
data class PersonLikeReq (

    var orderParam : List<OrderParam>? = arrayListOf(OrderParam()),
    var pageParam : PageParam? = PageParam(),
    var usersLifeFilter : UsersLifeFilter? = UsersLifeFilter()

)
