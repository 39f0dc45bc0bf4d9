package com.dranenia.http

/**
 *    desc   : 黑名单请求把
 */
data class BlackReq(
    var usersBlack: UsersBlack? = null
)
