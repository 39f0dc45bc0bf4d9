package com.dranenia.http

/**
 * Every parameter has a default, so a no-argument constructor also exists on the JVM. Defaults
 * apply only when an argument is omitted; any field can still be set to null, so readers must
 * handle null as well as "" and 0. broadcaststatus alone defaults to 1. Equality and copy() cover
 * all fields, including the mutable ones.
 */
data class LiveStreamReq(
        var broadcastdeadlineName: String? = "",  //禁播时长名称
        var broadcastdeadlineid: Int? = 0,  //禁播时长ID
        var broadcaststatus: Int? = 1,  //直播状态
        var classificationid: Int? = 0,  //直播分类ID
        var classifyName: String? = "",  //直播分类名称
        var createtime: String? = "",  //创建时间
        var companyid: String? = "",  //单位id
        var estimateendtime: String? = "", //预计结束时间
        var estimatestarttime: String? = "",  //预计开始时间
        var imageurl: String? = "",  //封面照片
        var isviolation: Int? = 0,  //是否违规
        var latitude: String? = "",  //直播地点纬度
        var lead: String? = "",  //导播员
        var liveendtime: String? = "",  //直播结束时间
        var livestarttime: String? = "",  //直播开始时间
        var longitude: String? = "",  //直播地点经度
        var nobroadcasting: Int? = 0,  //禁止播出
        var operatorid: String? = "",  //被操作的人
        var playbackurl: String? = "",  //回放地址播放
        var popelenum: Int? = 0,  //人数
        var prohibitbroadcastingName: String? = "", //禁止播出时长名称
        var prohibitbroadcastingid: Int? = 0, //禁止播出时长ID
        var pullflvurl: String? = "", //拉取flv
        var pullrtmpurl: String? = "",  //拉取rtmp
        var pulm3u8url: String? = "",  //拉取m3u8
        var puludpurl: String? = "", //拉取udp
        var pushobsurl: String? = "",  //推流地址
        var pushrtmpurl: String? = "", // rtmp推流地址
        var speakdeadlineName: String? = "",  //禁言名称
        var speakdeadlineid: Int? = 0,  //禁言id
        var tag: String? = "",  //标签
        var title: String? = "",  //标题
        var transcodeflvurl: String? = "",  //转码flv地址
        var transcodem3u8url: String? = "",  //转码m3u8地址
        var transcodertmpurl: String? = "",  //转码rtmp地址
        var transcodeudpurl: String? = "", //转码udp
        var updatetime: String? = "",
        var userid: String? = ""
)
