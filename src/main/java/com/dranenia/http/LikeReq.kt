/*
 * Wraps one mutable, nullable UsersLife that defaults to a freshly constructed UsersLife()
 * instance.
 */
package com.dranenia.http

data class LikeReq(
    var usersLife: UsersLife? = UsersLife()
)
