/*
 * Live room model that is parcelable through its Gson JSON form. ismixstream and ifVr are nullable
 * Ints that default to 0, so readers must allow for null.
 */
package com.dranenia.http

/**
 * 直播间。ismixstream不为0时有小屏流，selectstreamid是小屏流的id；ifVr为1是VR直播。
 */
data class Live(
    var id: String? = null,
    var userid: String? = null,
    var username: String? = null,
    var userimage: String? = null,
    var title: String? = null,
    var leads: String? = null,
    var imageurl: String? = null,
    var pushrtmpurl: String? = null,
    var pullrtmpurl: String? = null,
    var pulm3u8url: String? = null,
    var puludpurl: String? = null,
    var ismixstream: Int? = 0,
    var selectstreamid: String? = null,
    var videoId: String? = null,
    var musicUrl: String? = null,
    var ifVr: Int? = 0
) : GsonParcelable() {

    companion object CREATOR : GsonCreator<Live>(Live::class.java)
}
