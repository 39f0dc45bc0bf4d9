/*
 * Pairs a read-only list of Comment items with a separate totalCount integer.
 */
package com.dranenia.http

data class CommentListRsp(
    val dataList: List<Comment>,
    val totalCount: Int
)
