/*
 * Record whose id, when omitted, is read from SPUtils.getUserID() each time one is constructed,
 * since Kotlin evaluates default arguments per call; every other field defaults to null.
 */
package com.dranenia.http

import com.dranenia.utils.SPUtils

data class UsersSingal(var id:String?= SPUtils.getUserID(),var areaName:String?=null,
                       var birthday:String?=null,var sex:String?=null,var imageurl:String?=null,
                       var nickname:String?=null,var introduction:String?=null)
