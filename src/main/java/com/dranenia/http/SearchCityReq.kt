/*
 * Immutable wrapper around one non-null searchAreaName string, with data-class equality and copy.
 */
package com.dranenia.http

data class SearchCityReq(
    val searchAreaName: String
)
