/*
 * Pairs a list of News items with an integer totalCount.
 */
package com.dranenia.http

data class NewsRsp(
    val dataList: List<News>,
    val totalCount: Int
)
