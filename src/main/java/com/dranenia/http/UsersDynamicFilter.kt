/*
 * Both ids are val, so changing one needs the data class copy().
 */
package com.dranenia.http

data class UsersDynamicFilter(
    val nowUserId: String? = "",
    val userid: String? = ""
)
