/*
 * Carries a list of FriendsNew items together with a non-null totalCount integer.
 */
package com.dranenia.http

data class FriendsNewRsp(
    val dataList: List<FriendsNew>,
    val totalCount: Int
)
