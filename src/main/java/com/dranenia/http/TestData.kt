/*
 * Mutable holder pairing a list of DataX items with a total count that nothing ties to the list
 * size.
 */
package com.dranenia.http

data class TestData(
    var dataList: MutableList<DataX>,
    var totalCount: Int
)
