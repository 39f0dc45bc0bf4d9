package com.dranenia.http

/**
 *@description： 二级分类
 **/
data class ReportTwo(
        val children: List<ReportThree>,
        val classifyid: Int,
        val id: String,
        val name: String,
        val pid: Int
)
