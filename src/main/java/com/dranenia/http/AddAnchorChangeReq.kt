package com.dranenia.http

/**
 * 主播更换直播公司请求体
 */
data class AddAnchorChangeReq(var liveStreamingCompany: LiveStreamingCompany? = null)
