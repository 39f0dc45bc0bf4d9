/*
 * Mutable holder for a card number, a user id and a status that defaults to the string "1".
 */
package com.dranenia.http

data class UserInfoRPC(
    var cardnum:String?= null,
    var userid:String? = null,
    var status:String? = "1"
)
