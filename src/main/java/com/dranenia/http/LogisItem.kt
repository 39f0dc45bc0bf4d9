/*
 * Immutable entry of three non-null strings: context, ftime and time.
 */
package com.dranenia.http

data class LogisItem(
    val context: String,
    val ftime: String,
    val time: String
)
