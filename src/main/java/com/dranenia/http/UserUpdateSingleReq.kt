/*
 * Wraps a single optional UsersSingal value, null until assigned.
 */
package com.dranenia.http

data class UserUpdateSingleReq(
    var users: UsersSingal? = null
)
