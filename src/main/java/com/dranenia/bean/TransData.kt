/*
 * Forwarding payload that defaults to TransVideo, isSelf true and empty strings, with video and
 * live left null.
 */
package com.dranenia.bean

import com.dranenia.http.Live
import com.dranenia.http.Video

data class TransData(
        var transType:TransType?= TransType.TransVideo,
        var isSelf:Boolean?=true,
        var data:String?="",
        var reourceID:String?="",
        var from:String? ="",
        var video: Video?= null,
        var live: Live?=null
        )
