/*
 * Immutable record in which every field is nullable and defaults to null, so callers can supply
 * any subset of the fields.
 */
package com.dranenia.bean

data class Banner1(
    val createDate: String? = null,
    val deleteDate: String? = null,
    val id: String? = null,
    val isDelete: Int? = null,
    val isUsed: Int? = null,
    val link: String? = null,
    val pic: String? = null,
    val sort: Int? = null,
    val title: String? = null,
    val type: String? = null
)
