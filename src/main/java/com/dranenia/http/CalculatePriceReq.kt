/*
 * Holds a product id and count, with count defaulting to 1.
 */
package com.dranenia.http

data class CalculatePriceReq(
    var productId: String? = "",
    var count: Int? = 1
)
