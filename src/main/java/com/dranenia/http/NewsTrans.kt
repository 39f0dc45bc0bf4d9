/*
 * Holds one record that links a user, a locallifeId and a videoId with its name, description,
 * image, integer status and creation time string.
 */
package com.dranenia.http

data class NewsTrans(
    val createtime: String,
    val description: String,
    val id: Int,
    val imageurl: String,
    val locallifeId: Int,
    val name: String,
    val nickName: String,
    val status: Int,
    val userId: Int,
    val userimage: String,
    val username: String,
    val videoId: Int
)
