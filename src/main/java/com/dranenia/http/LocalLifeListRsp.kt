package com.dranenia.http

/**
 * Pairs a list of LocalLife entries with an integer totalCount.
 */
data class LocalLifeListRsp(
    val dataList: List<LocalLife>,
    val totalCount: Int
)
