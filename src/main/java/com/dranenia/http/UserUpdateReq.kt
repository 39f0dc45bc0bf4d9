/*
 * Wraps a single optional Users value, null until assigned.
 */
package com.dranenia.http

data class UserUpdateReq(
    var users: Users? = null
)
