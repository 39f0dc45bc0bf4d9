/*
 * Pairs a list of ShopAll entries with a separate integer total count.
 */
package com.dranenia.http

data class ShopFoison(
    val dataList: List<ShopAll>,
    val totalCount: Int
)
