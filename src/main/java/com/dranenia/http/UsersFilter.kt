/*
 * Holds a set of optional user criteria as mutable nullable strings with no logic of its own, so
 * every property left unset stays null.
 */
package com.dranenia.http

/**
 * Numbers and times such as fansnumStart and fansnumEnd are kept as raw strings, so nothing here
 * parses them or checks a Start against its End.
 */
data class UsersFilter(
    var area: String? = null,
    var areaName: String? = null,
    var birthday: String? = null,
    var createtimeEnd: String? = null,
    var createtimeStart: String? = null,
    var disable: String? = null,
    var fansnumEnd: String? = null,
    var fansnumStart: String? = null,
    var follownumEnd: String? = null,
    var follownumStart: String? = null,
    var forbiddenwords: String? = null,
    var id: String? = null,
    var imageurl: String? = null,
    var introduction: String? = null,
    var invitecode: String? = null,
    var ipaddress: String? = null,
    var isdelete: String? = null,
    var lasttimeEnd: String? = null,
    var lasttimeStart: String? = null,
    var name: String? = null,
    var nickname: String? = null,
    var nobroadcasting: String? = null,
    var operatorid: String? = null,
    var phone: String? = null,
    var sex: String? = null,
    var updatetimeEnd: String? = null,
    var updatetimeStart: String? = null
)
