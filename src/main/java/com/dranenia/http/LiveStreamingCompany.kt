/*
 * Holds a user id and a livestreaming id, both nullable strings defaulting to empty.
 */
package com.dranenia.http

data class LiveStreamingCompany(
    var userid: String? = "",
    var livestreamingid: String? = "",
)
