/*
 * Request body that pairs a user id with a list of Shop items.
 */
package com.dranenia.http

data class CountReq(
    var userId: String? = null,
    var shops: List<Shop>? = null
)
