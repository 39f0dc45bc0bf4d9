/*
 * Carries the viewed user id, page number and category for a list query.
 */
package com.dranenia.http

data class LocalLifeListReq(
    var nowuserid:String?="",//被查看人用户id
    var pageNum:Int?=1,
    var categoryid:String?="1"
) {
}
