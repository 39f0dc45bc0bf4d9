/*
 * Pairs optional blackuserid and userid fields, both null unless given.
 */
package com.dranenia.http

data class UsersBlack(
    var blackuserid: String?= null,
    var userid: String?=null
)
