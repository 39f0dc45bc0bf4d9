/*
 * Holds one mutable Int count; it may be null and defaults to zero.
 */
package com.dranenia.bean

data class UpdateLocalLifeFragmentTransNumBean(var num: Int? = 0)
