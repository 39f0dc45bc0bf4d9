/*
 * Pairs a list of Music items with a separate integer totalCount.
 */
package com.dranenia.http

data class MusicData (
    val dataList : List<Music>,
    val totalCount:Int
    )
