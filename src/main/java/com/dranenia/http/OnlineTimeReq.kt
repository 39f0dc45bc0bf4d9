/*
 * Wraps a single OnlineTime, which stays null unless one is passed in.
 */
package com.dranenia.http

data class OnlineTimeReq(
    var onlineTime:OnlineTime? = null
)
