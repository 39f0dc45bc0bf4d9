/*
 * Holds two optional user ids, userid and touserid, both null until set.
 */
package com.dranenia.http

data class UserReq(
    var userid: String?=null,
    var touserid: String?= null,
)
