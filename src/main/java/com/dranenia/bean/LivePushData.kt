/*
 * Wraps one mutable Boolean flag, isDismiss, which defaults to true when not given.
 */
package com.dranenia.bean

data class LivePushData(
    var isDismiss:Boolean=true
)
