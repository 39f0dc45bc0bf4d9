/*
 * Pairs an integer position, default 0, with a search text.
 */
package com.dranenia.bean

data class SearchHomeData(var position: Int = 0, var searchContent: String = "")
