/*
 * Holds a user's profile, counters and session fields; only areaname is a var, so it alone can be
 * reassigned after construction.
 */
package com.dranenia.http

/**
 * Each field is nullable but defaults to an empty string, zero or false, so omitted arguments are
 * never null.
 */
data class UserInfo (
    val area:String? = "",
    var areaname:String? = "",
    val birthday:String? = "",
    val code:Int? = 0,
    val createtime:String? = "",
    val disable:Int? = 0,
    val fansnum:Int? = 0,
    val follownum:Int? = 0,
    val forbiddenwords:Int? = 0,
    val imageurl:String? = "",
    val introduction:String? = "",
    val ipaddress:String? = "",
    val lasttime:String? = "",
    val msg:String? = "",
    val name:String? = "",
    val nickname:String? = "",
    val nobroadcasting:Int? = 0,
    val phone:String? = "",
    val sex:Int? = 0,
    val status:Int? = 0,
    val token:String? = "",
    val userId:String? = "",
    val verifyStatus:Boolean? = false,
    val companyId:String? = "",
    val companyName:String? = "",
    val newUser:Boolean? = false,
    val invitecode:String? = "",
    val isinvite:Int? = 0,
)
