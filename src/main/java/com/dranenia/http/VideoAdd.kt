/*
 * Holds one video record as a plain data class with no logic beyond the generated equals,
 * hashCode, toString, copy and componentN functions; users is the only property holding another
 * object.
 */
package com.dranenia.http

/**
 * Every property has a default, so VideoAdd() needs no arguments; numbers default to 0 except
 * status (2) and videostatus (1), and all properties stay nullable and mutable.
 */
data class VideoAdd(
    var audiencenum: Int? = 0,
    var classificationid: Int? = 0,
    var classifyName: String? = "",
    var commentnum: Int? = 0,
    var createtime: String? = "",
    var everyonesee: Int? = 0,
    var followStatus: Int? = 0,
    var follownum: Int? = 0,
    var forwardnum: Int? = 0,
    var imageurl: String? = "",
    var isdownload: Int? = 0,
    var isdraft: Int? = 0,
    var latitude: String? = "",
    var longitude: String? = "",
    var musicid: String? = "",
    var nowUserId: String? = "",
    var operatorid: String? = "",
    var pullshelName: String? = "",
    var pullshelves: Int? = 0,
    var pullshelvesreasonid: Int? = 0,
    var remarks: String? = "",
    var status: Int? = 2,
    var updatetime: String? = "",
    var userImage: String? = "",
    var userid: String? = "",
    var users: Users? = null,
    var videoarea: String? = "",
    var videocontent: String? = "",
    var videostatus: Int? = 1,
    var videourl: String? = "",
    var watermarkaddress: String? = "",
    var OssVideoId: String? = "",
    var OssImageId: String? = "",
    var videoheight: Int? = 0,
    var videowidth: Int? = 0
)
