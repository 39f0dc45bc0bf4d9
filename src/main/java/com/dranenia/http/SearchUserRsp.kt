/*
 * Pairs a list of SearchUser entries with a separate integer totalCount.
 */
package com.dranenia.http

data class SearchUserRsp(
    val dataList: List<SearchUser>,
    val totalCount: Int
)
