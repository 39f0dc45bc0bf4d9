/*
 * Mutable record of nullable strings, where result defaults to 1 and every other field defaults to
 * null.
 */
package com.dranenia.http

data class UsersLife(var status:String?=null,var userid:String?=null
                     ,var videoid:String?=null,var locallifeId:String?=null,var result:Int?=1,var description:String?=null)
