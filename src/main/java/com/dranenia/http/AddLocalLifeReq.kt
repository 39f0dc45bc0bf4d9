/*
 * Carries a local-life id, a user id and a favorite flag that defaults to 0.
 */
package com.dranenia.http

data class AddLocalLifeReq(
    val localLifeId: String?,
    val userId: String?,
    var ifFavorite: Int = 0
)
