/*
 * Holds one image URL tied to a product id, with sort order, status and time strings.
 */
package com.dranenia.http

data class ShoppingImage(
    val createTimeEnd: String,
    val createTimeStart: String,
    val id: String,
    val imageSort: Int,
    val imagesUrl: String,
    val productId: String,
    val status: Int,
    val updateTimeEnd: String,
    val updateTimeStart: String
)
