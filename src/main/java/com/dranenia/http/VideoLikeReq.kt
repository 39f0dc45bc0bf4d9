/*
 * Wraps one UsersLife, which must be given and cannot be null.
 */
package com.dranenia.http

data class VideoLikeReq(var usersLife: UsersLife)
