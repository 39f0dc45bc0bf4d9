/*
 * Wraps one AddOrder under the name order, which stays null unless assigned.
 */
package com.dranenia.http

data class AddOrderProReq(
    var order: AddOrder? = null
)
