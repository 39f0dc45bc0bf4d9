/*
 * Request naming a userid and a followid, with an Int status that defaults to 1.
 */
package com.dranenia.http

data class FocusReq(
    var followid: String?="",
    var status: Int?=1,
    var userid: String?="",
)
