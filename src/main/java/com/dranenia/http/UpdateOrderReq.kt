/*
 * Wraps an optional Order for a request; it defaults to null.
 */
package com.dranenia.http

data class UpdateOrderReq(
    var order: Order? = null
)
