package com.dranenia.http

/**
 *@description： 举报TIP列表
 **/
data class ReportTipsList(
    val cardId:String,
    val materialScience:String,
    val oblige:String,
    val process:String,
    val statement:String
)
