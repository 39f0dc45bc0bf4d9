/*
 * Wraps one required text string, used as the content inside MsgBody.
 */
package com.dranenia.http

data class MsgContent(
    val Text: String
)
