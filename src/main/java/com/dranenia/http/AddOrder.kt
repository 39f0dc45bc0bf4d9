/*
 * Mutable order payload: every field has a default, so an empty AddOrder() can be filled in
 * afterward.
 */
package com.dranenia.http

data class AddOrder(
    var payType: String? = "",
    var shops: Shop? = null,
    var userId: String? = "",
    var address: AddAddress? = null,
    var typeid: Int? = 0,
    var buyerMessage: String? = "免费送一个，可以吗？会给好评的",
    var orderFrom: Int? = null
)
