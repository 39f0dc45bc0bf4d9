/*
 * Holds one optional AddComment, null until assigned, in a mutable field.
 */
package com.dranenia.http

data class CommentAddReq(
    var addComment : AddComment?=null
)
