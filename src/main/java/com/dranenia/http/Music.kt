/*
 * Immutable record of one music entry with its category, URLs, ordering and timestamps.
 */
package com.dranenia.http

/**
 * All fourteen fields are required and non-null; the category ids are Int while id and operatorid
 * are String, and equality compares every field.
 */
data class Music(val classificationName: String,
                 val classificationid: Int,
                 val createtime: String,
                 val duration: String,
                 val id: String,
                 val imageurl: String,
                 val musiccategoryid: Int,
                 val musicurl: String,
                 val name: String,
                 val numbers: Int,
                 val operatorid: String,
                 val reorder: Int,
                 val singer: String,
                 val updatetime: String)
