/*
 * Filter record where videostatus and status default to 1, pullshelves is a non-null 0, and the
 * rest default to null.
 */
package com.dranenia.http

data class VideoFilterList1(var everyoneSee:Int?=null,var nowUserId:String?=null,
                           var videostatus:Int?=1,var userid:String?=null,var videocontent:String?=null
,var status:Int?=1,var pullshelves:Int=0)
