/*
 * Holds a single order id that defaults to the string "0".
 */
package com.dranenia.http

data class CancelOrderReq(
    var orderId: String? = "0"
)
