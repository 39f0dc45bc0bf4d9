/*
 * Holds a single read-only comment count as an immutable Int.
 */
package com.dranenia.http

data class CommentData(
    val commentNum: Int
)
