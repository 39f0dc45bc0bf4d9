/*
 * Holds three mutable strings, each defaulting to empty when omitted.
 */
package com.dranenia.bean

data class DataBean(var str1: String = "", var str2: String = "", var str3: String = "")
