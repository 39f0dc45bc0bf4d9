/*
 * Data holder with no logic of its own; the generated equals, hashCode, copy and toString cover
 * every constructor property.
 */
package com.dranenia.http

/**
 * Only isBindWx must be passed; every other property is nullable with an empty, zero or false
 * default, and only areaname can be reassigned.
 */
data class BindWX(
    val isBindWx: Int,
    val area: String? = "",
    var areaname: String? = "",
    val birthday: String? = "",
    val code: Int? = 0,
    val createtime: String? = "",
    val disable: Int? = 0,
    val fansnum: Int? = 0,
    val follownum: Int? = 0,
    val forbiddenwords: Int? = 0,
    val imageurl: String? = "",
    val introduction: String? = "",
    val ipaddress: String? = "",
    val lasttime: String? = "",
    val msg: String? = "",
    val name: String? = "",
    val nickname: String? = "",
    val nobroadcasting: Int? = 0,
    val phone: String? = "",
    val sex: Int? = 0,
    val status: Int? = 0,
    val token: String? = "",
    val userId: String? = "",
    val verifyStatus: Boolean? = false,
    val companyId: String? = "",
    val companyName: String? = "",
    val newUser: Boolean? = false,
    val invitecode: String? = "",
    val isinvite: Int? = 0
)
