/*
 * Holds one local-life record as a plain data class with no logic of its own; every value arrives
 * through the constructor, and only showDisable and showDisableDesc have defaults.
 */
package com.dranenia.http

import java.util.ArrayList

/**
 * As a data class, equals, hashCode and copy cover every constructor field, so changing a var such
 * as fabulousNum or zan in place changes its equality and hash, which matters while it sits in a
 * hash-based set or map.
 */
data class MyLocalLife(
    val areaid: Int,
    val areaName: String,
    val audienceNum: Int,
    val collect: Int,
    val commentNum: Int,
    val content: String,
    val createTime: String,
    val everyoneSee: Int,
    var fabulousNum: Int,
    val favorite: Int,
    val follow: Int,
    val followFans: Int,
    val followNum: Int,
    var forwardNum: Int,
    val id: String,
    val imageOrVideo: Int,
    val description: String,
    val images: ArrayList<String>,
    val isDownload: Int,
    val latitude: Double,
    val longitude: Double,
    val musicName: String,
    val userId: String,
    val userImage: String,
    val userName: String,
    val videoArea: String,
    val videoCover: String,
    val videoLength: String,
    val videoStatus: Int,
    val videoUrl: String,
    val videoWatchCount: String,
    val trans: Boolean,
    val originalUserId: String,
    val originalNickName: String,
    var zan: Boolean,
    var videoId: String,
    var localLifeId: String,
    var typeid: String,
    var showDisable: Int = 0,
    var showDisableDesc: String? = ""
)
