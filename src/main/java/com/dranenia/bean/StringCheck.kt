/*
 * Pairs a nullable name with a nullable isCheck flag, both with defaults.
 */
package com.dranenia.bean

data class StringCheck (var name:String?="Hello World",var isCheck:Boolean? =false){


}
