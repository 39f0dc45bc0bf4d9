/*
 * Mutable holder of a single nullable phone string, defaulting to empty text.
 */
package com.dranenia.http

data class SMSReq (
    var phone:String?=""
)
