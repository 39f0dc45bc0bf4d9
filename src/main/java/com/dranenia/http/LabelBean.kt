/*
 * Holds one label with category name, sort and status; only isCheck is mutable, starting false.
 */
package com.dranenia.http

data class LabelBean(
    val categoryname: String,
    val id: String,
    val sort: Int,
    val status: Int,
    var isCheck: Boolean = false
)
