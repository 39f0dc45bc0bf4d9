/*
 * Holds a flat set of mutable, nullable values: mostly strings for times and URLs, integers for
 * ids and counts, and one nested Users value. It has no logic beyond what Kotlin generates for a
 * data class.
 */
package com.dranenia.http

/**
 * Every property defaults to null except broadcaststatus, which defaults to 1, so a no-argument
 * instance already carries that status. Every property, including users, is part of the generated
 * equals, hashCode, copy and toString. Since all of them are var, changing one after the instance
 * is stored in a hash-based set or map changes its hash.
 */
data class LiveStreamingFilter(
    var broadcastdeadlineid: Int?=null,
    var broadcaststatus: Int?=1,
    var classificationid: Int?=null,
    var classifyName: String?=null,
    var createtime: String?=null,
    var createtimeEnd: String?=null,
    var createtimeStart: String?=null,
    var estimateendtime: String?=null,
    var estimatestarttime: String?=null,
    var id: Int?=null,
    var imageurl: String?=null,
    var isviolation: Int?=null,
    var latitude: Int?=null,
    var leads: String?=null,
    var liveendtime: String?=null,
    var livestarttime: String?=null,
    var longitude: Int?=null,
    var nobroadcasting: Int?=null,
    var operatorid: String?=null,
    var playbackurl: String?=null,
    var popelenum: Int?=null,
    var popelenumEnd: Int?=null,
    var popelenumStart: Int?=null,
    var prohibitbroadcastingid: Int?=null,
    var pullflvurl: String?=null,
    var pullrtmpurl: String?=null,
    var pulm3u8url: String?=null,
    var puludpurl: String?=null,
    var pushobsurl: String?=null,
    var pushrtmpurl: String?=null,
    var speakdeadlineid: Int?=null,
    var tag: String?=null,
    var title: String?=null,
    var transcodeflvurl: String?=null,
    var transcodem3u8url: String?=null,
    var transcodertmpurl: String?=null,
    var transcodeudpurl: String?=null,
    var updatetime: String?=null,
    var updatetimeEnd: String?=null,
    var updatetimeStart: String?=null,
    var userid: Int?=null,
    var users: Users?=null
)
