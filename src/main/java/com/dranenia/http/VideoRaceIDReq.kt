/*
 * Request carrying one mutable current-user id string, with no default.
 */
package com.dranenia.http

data class VideoRaceIDReq(
    var currentUserId: String
)
