/*
 * Holds one mutable Int count, which may be null and defaults to zero.
 */
package com.dranenia.bean

data class UpdateLocalLifeFragmentZanNumBean(var num: Int? = 0)
