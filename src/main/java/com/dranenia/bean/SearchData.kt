/*
 * Holds one search text string, empty by default.
 */
package com.dranenia.bean

data class SearchData(var content: String = "")
