/*
 * Wraps one mutable Boolean flag, isDismiss, which defaults to true when not given.
 */
package com.dranenia.bean

data class EventBusBean(
    var isDismiss:Boolean=true
)
