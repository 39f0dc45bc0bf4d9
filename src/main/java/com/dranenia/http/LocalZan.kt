/*
 * Immutable response holding one count, one returned string and two boolean flags.
 */
package com.dranenia.http

data class LocalZan(
    val fabulousNum: Int,
    val returnStr: String,
    val trans: Boolean,
    val zan: Boolean
)
