/*
 * Bundles nullable filter criteria, and every string field defaults to null.
 */
package com.dranenia.http

data class MusicFilter (
    var classificationid: String? = null,
    var createtimeEnd: String? = null,
    var createtimeStart: String? = null,
    var id: String? = null,
    var name: String? = null,
    var operatorid: String? = null,
    var updatetimeEnd: String? = null,
    var updatetimeStart: String? = null,
    var pullshelves: Int? = 0
)
