/*
 * Holds a list of LocalLife items alongside a total count stored separately from the list's size.
 */
package com.dranenia.http

data class LocalLifeData(
    var dataList: List<LocalLife>,
    var totalCount: Int
)
