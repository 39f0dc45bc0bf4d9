/*
 * Holds one mutable Int count, which may be null and defaults to zero.
 */
package com.dranenia.bean

data class UpdateFragment1FocusTransNumBean(var num: Int? = 0)
