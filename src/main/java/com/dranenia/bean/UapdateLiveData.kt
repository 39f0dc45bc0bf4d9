/*
 * Holds a single mutable update flag, false unless it is set.
 */
package com.dranenia.bean

data class UapdateLiveData (
        var update:Boolean = false)
