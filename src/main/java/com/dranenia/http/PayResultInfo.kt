/*
 * Groups three non-null strings, wx, ali and orderId, none of them with defaults.
 */
package com.dranenia.http

data class PayResultInfo(
    val wx: String,
    val ali: String,
    val orderId: String
)
