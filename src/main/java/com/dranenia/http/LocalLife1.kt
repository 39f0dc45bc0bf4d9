/*
 * Holds a record of author, area, text, counters, coordinates and media as mutable fields that
 * default to null, so an instance can be filled in step by step; data-class equality and copy
 * cover every field.
 */
package com.dranenia.http

import com.dranenia.bean.OSSData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Coordinates are kept as strings; imageurl's CopyOnWriteArrayList iterates over a snapshot, and
 * only videoOssId defaults to an empty string.
 */
data class LocalLife1 (
    var areaid: String? = null,
    var areaname: String? = null,
    var categorynameid: String? =null,
    var commentList: List<Any>? = null,
    var commentnum: Int? = null,
    var content: String? = null,
    var createtime: String? = null,
    var fabulousnum: Int? = null,
    var forwardnum: Int? = null,
    var fromuserImage: String? = null,
    var hotid: Int? = null,
    var imageurl: CopyOnWriteArrayList<OSSData>? = null,
    var latitude: String? = null,
    var localLifeMediaList: List<LocalLifeMedia>? = null,
    var longitude: String? = null,
    var nowuserid: String? = null,
    var operatorid: String? = null,
    var pullshelves: Int? = null,
    var reasonName: String? = null,
    var reasonid: Int? = null,
    var recommendid: Int? = null,
    var referid: Int? = null,
    var remark: String? = null,
    var status: Int? = null,
    var updatetime: String? = null,
    var userImage: String? = null,
    var userid: String? = null,
    var username: String? = null,
    var videoUrl: String? = null,
    var videoOssId: String? = ""
)
