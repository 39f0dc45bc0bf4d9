package com.dranenia.http

/**
 * 添加城市
 */
data class AddCityReq(val code: String?, val name: String?, val userId: String /*用户id*/)
