/*
 * User kinds coded zero to four; TransDataBean defaults liveType to USER_COMMON.
 */
package com.dranenia.bean

/**
 * 用户类型
 */
enum class USER_STATUS constructor(var value:Int,var desc:String){
    USER_COMMON(0,"普通用户"),
    USER_SYSTEM(1,"是系统用户"),
    USER_ALLTIME(2,"24小时用户"),
    USER_COMAPNY(3,"企业主播"),
    USER_RED(4,"网红用户");

}
