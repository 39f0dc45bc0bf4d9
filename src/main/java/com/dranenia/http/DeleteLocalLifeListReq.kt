/*
 * Immutable holder of a list of localLifeId strings and a userId, both required and non-null.
 */
package com.dranenia.http

data class DeleteLocalLifeListReq(
    val localLifeIdList: List<String>,
    val userId: String
)
