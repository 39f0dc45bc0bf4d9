/*
 * Carries a list of Order items together with an integer totalCount.
 */
package com.dranenia.http

data class OrderRsp(
    val dataList: List<Order>,
    val totalCount: Int
)
