/*
 * Wraps one required isNeedStop flag with no default, so callers supply it.
 */
package com.dranenia.bean

data class StopVideoPlay (var isNeedStop:Boolean)
