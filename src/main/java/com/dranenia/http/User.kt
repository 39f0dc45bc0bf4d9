/*
 * Holds one user profile record as a data class, whose generated equals, hashCode, toString and
 * copy cover every listed property.
 */
package com.dranenia.http

/**
 * Only updatetime lacks a default, so it is the one required argument; every property is a mutable
 * var, so hashCode changes if an instance is edited.
 */
data class User(
    var area: Int? = 0,
    var areaName: String? = "" ,
    var birthday: String? = "",
    var createtime: String? = "",
    var disable: Int? = 0,
    var fansnum: Int? = 0,
    var follownum: Int? = 0,
    var forbiddenwords: Int? = 0,
    var id: String? = "",
    var imageurl: String? = "",
    var introduction: String? = "",
    var invitecode: String? = "",
    var ipaddress: String? = "",
    var isdelete: Int? = 0,
    var lasttime: String? = "",
    var name: String? = "",
    var nickname: String? = "",
    var nobroadcasting: Int? = 0,
    var operatorid: String? = "",
    var phone: String? = "",
    var sex: Int? = 0,
    var updatetime: String
)
