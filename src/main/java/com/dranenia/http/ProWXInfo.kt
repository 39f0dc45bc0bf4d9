/*
 * Holds an immutable authorization result with its code, state, error code and text, and open id.
 */
package com.dranenia.http

data class ProWXInfo (

    val authResult : Boolean,
    val code : String,
    val country : String,
    val errCode : Int,
    val errStr : String,
    val lang : String,
    val openId : String,
    val state : String,
    val transaction : String,
    val url : String

)
