/*
 * Short video model that is passed between screens through its Gson JSON form. The counters differ
 * in type: commentnum, follownum and audiencenum are nullable Ints, while forwardnum is a non-null
 * Int. Only the nullable counters need null checks.
 */
package com.dranenia.http

/**
 * 短视频。favorite、collect、followfans为0是未点赞、未收藏、未关注；status为0是审核中；
 * showDisable为1时不展示，原因在showDisableDesc。
 */
data class Video(
    var id: String? = null,
    var uuid: String? = null,
    var userid: String? = null,
    var username: String? = null,
    var userimage: String? = null,
    var videourl: String? = null,
    var imageurl: String? = null,
    var content: String? = null,
    var videocontent: String? = null,
    var musicname: String? = null,
    var favorite: Int = 0,
    var collect: Int = 0,
    var followfans: Int = 0,
    var isdownload: Int = 0,
    var status: Int = 0,
    var showDisable: Int = 0,
    var showDisableDesc: String? = null,
    var commentnum: Int? = 0,
    var follownum: Int? = 0,
    var forwardnum: Int = 0,
    var audiencenum: Int? = 0
) : GsonParcelable() {

    companion object CREATOR : GsonCreator<Video>(Video::class.java)
}
