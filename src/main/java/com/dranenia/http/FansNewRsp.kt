/*
 * Response holding a mutable list of FansNew entries and a totalCount.
 */
package com.dranenia.http

data class FansNewRsp(
    val dataList: MutableList<FansNew>,
    val totalCount: Int
)
