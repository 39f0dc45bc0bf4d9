/*
 * Plain value holder for one news entry's text, ids, read marker, time string and user fields.
 */
package com.dranenia.http

data class News(
    val content: String,
    val id: Int,
    val isread: Int,
    val lasttime: String,
    val userimage: String,
    val username: String,
    val imid:String
)
