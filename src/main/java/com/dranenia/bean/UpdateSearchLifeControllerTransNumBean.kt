package com.dranenia.bean

/**
 * Holds one mutable Int count; it may be null and defaults to zero.
 */
data class UpdateSearchLifeControllerTransNumBean(var num: Int? = 0)
