/*
 * Holds one mutable Int count; it may be null and defaults to zero.
 */
package com.dranenia.bean

data class UpdateLifeDetailControllerTransNumBean(var num: Int? = 0)
