/*
 * Pairs a non-null list of Users with a totalCount that nothing ties to the list's size.
 */
package com.dranenia.http

data class UserListData(
    val dataList: List<Users>,
    val totalCount: Int
)
