/*
 * Carries two optional strings that default to empty rather than null.
 */
package com.dranenia.http

data class UsersFilterSimple(
    var nickname:String?="",
    var nowUserId:String?=""
)
