/*
 * Video submission payload: all nine fields, flags included, are strings that default to empty, so
 * unset values stay non-null.
 */
package com.dranenia.http

data class AddVideo(
    var everyonesee: String? = "",
    var imageurl: String? = "",
    var isdownload: String? = "",
    var isdraft: String? = "",
    var pullshelves: String? = "",
    var status: String? = "",
    var userid: String? = "",
    var videocontent: String? = "",
    var videourl: String? = ""
)
