/*
 * Order query filter of a status and a user id; both default to null.
 */
package com.dranenia.http

data class OrderFilter(
    var status: Int? = null,
    var userId: String? = null
)
