/*
 * Immutable image record carrying sort order, URL, product id, status, and create and update
 * time-range bounds kept as strings.
 */
package com.dranenia.http

data class IntroductionImage(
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
