package com.dranenia.http

/**
 * Defaults leave both user ids null, status at 1 and content empty.
 */
data class LocalLifeFilter1(
    var userid:String?=null,//用户ID
    var nowuserid:String?=null,//被查看人用户id
    var status:Int?=1,//生活状态
    var content:String?="",//生活内容
)
