/*
 * Four nullable string fields, where pid and nowUserId default to "0" and the other two default to
 * empty.
 */
package com.dranenia.http

data  class CommentFilter(
    var commonid: String?="",
    var typeid: String?="",
    var pid: String?="0",
    var nowUserId:String?="0"
)
