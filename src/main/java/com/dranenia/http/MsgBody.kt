/*
 * Immutable pairing of a type string with a nested MsgContent payload.
 */
package com.dranenia.http

data class MsgBody(
    val MsgContent: MsgContent,
    val MsgType: String
)
