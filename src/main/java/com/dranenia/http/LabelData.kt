/*
 * Pairs a list of LabelBean entries with a separate totalCount integer value.
 */
package com.dranenia.http

data class LabelData(
    val dataList: List<LabelBean>,
    val totalCount: Int
)
