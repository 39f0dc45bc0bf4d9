/*
 * Pairs a list of Follow entries with a list of Recommend entries.
 */
package com.dranenia.http

data class FansTwoList(
    val follow: List<Follow>,
    val recommend: List<Recommend>
)
