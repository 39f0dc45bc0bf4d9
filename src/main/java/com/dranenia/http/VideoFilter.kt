/*
 * Holds a set of video attributes in one mutable data class, whose generated equals, hashCode,
 * toString and copy cover every constructor property.
 */
package com.dranenia.http

/**
 * Only users and watermarkaddress have no default and are non-null, so every construction must
 * pass them; each other property is nullable and defaults to 0 or an empty string, except status,
 * which defaults to 1.
 */
data class VideoFilter(
    var audiencenum: Int? = 0,
    var audiencenumEnd: Int? = 0,
    var audiencenumStart: Int? = 0,
    var classificationid: Int? = 0,
    var classifyName: String? = "",
    var commentnum: Int? = 0,
    var commentnumEnd: Int? = 0,
    var commentnumStart: Int? = 0,
    var createtime: String? = "",
    var createtimeEnd: String? = "",
    var createtimeStart: String? = "",
    var everyonesee: Int? = 0,
    var follownum: Int? = 0,
    var follownumEnd: Int? = 0,
    var follownumStart: Int? = 0,
    var forwardnum: Int? = 0,
    var forwardnumEnd: Int? = 0,
    var forwardnumStart: Int? = 0,
    var id: Int? = 0,
    var imageurl: String? = "",
    var isdownload: Int? = 0,
    var isdraft: Int? = 0,
    var latitude: Int? = 0,
    var longitude: Int? = 0,
    var musicid: Int? = 0,
    var operatorid: String? = "",
    var pullshelName: String? = "",
    var pullshelves: Int? = 0,
    var pullshelvesreasonid: Int? = 0,
    var remarks: String? = "",
    var status: Int? = 1,
    var updatetime: String? = "",
    var updatetimeEnd: String? = "",
    var updatetimeStart: String? = "",
    var userid: Int? = 0,
    var users: Users,
    var videoarea: String? = "",
    var videocontent: String? = "",
    var videostatus: Int? = 0,
    var videourl: String? = "",
    var watermarkaddress: String

)
