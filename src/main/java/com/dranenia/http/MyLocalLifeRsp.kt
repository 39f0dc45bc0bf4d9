/*
 * Holds a list of MyLocalLife records together with an integer totalCount.
 */
package com.dranenia.http

data class MyLocalLifeRsp(
    val dataList: List<MyLocalLife>,
    val totalCount: Int
)
