/*
 * Response wrapper whose single msg field holds a Boolean rather than message text.
 */
package com.dranenia.http

data class TrueDataRsp(
    val msg: Boolean
)
