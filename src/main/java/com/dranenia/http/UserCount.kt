/*
 * Holds per-user counts and an imid string, all read-only, nullable and defaulted, so it can be
 * built with no arguments.
 */
package com.dranenia.http

data class UserCount(
    val collectCount: Int? = 0,
    val favoriteCount: Int? = 0,
    val liveStreamingCount: Int? = 0,
    val localLifeCount: Int? = 0,
    val videoCount: Int? = 0,
    val isFollow:Int? = 0,
    val followNum:Int? = 0,
    val fansNum:Int? = 0,
    val zanNum:Int? = 0,
    val imid:String? = "",
)
