/*
 * Pairs a nullable description with a fire flag that defaults to false.
 */
package com.dranenia.bean

data class MainBean(var desc: String? = "", var isFire: Boolean = false)
