/*
 * Carries the product and user ids for a footprint request.
 */
package com.dranenia.http

data class AddFootPrintReq(
    val productId: String,
    val userId: String
)
