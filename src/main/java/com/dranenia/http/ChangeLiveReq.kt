/*
 * Holds two live-streaming ids, both nullable and empty by default.
 */
package com.dranenia.http

data class ChangeLiveReq(
    var liveStreamingId: String? = "",
    var selectedliveStreamingId: String? = ""
)
