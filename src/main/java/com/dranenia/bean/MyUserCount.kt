/*
 * Carries one mutable boolean update flag that defaults to false.
 */
package com.dranenia.bean

data class MyUserCount (
        var update: Boolean = false
)
