/*
 * One user entry, where only followStatus is mutable and nullable, defaulting to 0.
 */
package com.dranenia.http

data class SearchUser(
    val fansnum: Int,
    val followFans: Int,
    var followStatus: Int? = 0,
    val id: String,
    val imageurl: String,
    val name: String
)
