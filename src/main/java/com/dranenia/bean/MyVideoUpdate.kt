/*
 * Wraps one mutable boolean update flag, which stays false unless a caller sets it.
 */
package com.dranenia.bean

data class MyVideoUpdate (
    var update: Boolean = false
)
