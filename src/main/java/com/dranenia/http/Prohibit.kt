package com.dranenia.http

// 工单消息 - 举报违禁表
data class Prohibit(
    var agentcardnumback: String? = "",  // 反面身份证
    var agentcardnumjust: String? = "",  // 正面身份证
    var agentemail: String? = "",  // 代理人邮箱
    var agententrust: String? = "",
    var agentname: String? = "",  // 代理人姓名
    var agentphone: String? = "",  // 代理人手机号
    var commenthandleid: String? = "",  // 评论处理结果 id
    var commonid: String? = "",  // id
    var createtime: String? = "",  // 创建时间
    var description: String? = "",  // 说明
    var handleid: String? = "",  // 运营处理结果id
    var ossImages: List<OSSImage>? = null,  // 附件图片
    var isread: String? = "",  // 是否已读
    var locallifhandleid: String? = "",  // 本地生活处理结果 id
    var operatorid: String? = "",
    var originalauthorid: String? = "",  // 被举报作品原创用户id
    var prohibitchannel: String? = "",  // 举报渠道
    var prohibituserid: String? = "",  // 被举报用户id
    var reasonid: String? = "",  // 违规原因 id
    var remarks: String? = "",  // 处理备注
    var resultid: String? = "",  // 举报结果id
    var statusid: String? = "",  // 举报状态id
    var typeid: String? = "",  // 违规类型 id
    var updatetime: String? = "",  // 结果回复时间
    var userid: String? = "",  // 用户id
    var videohandleid: String? = "",  // 音视频处理结果 id
    var worksurl: String? = ""  // 作品URL
)
