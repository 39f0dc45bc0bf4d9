/*
 * Holds two non-null counts and a returned string.
 */
package com.dranenia.http

data class ZanData(
    val fabulousnum: Int,
    val follownum: Int,
    val returnStr: String
)
