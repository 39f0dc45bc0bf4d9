/*
 * Pairs a nullable name with a nullable check flag; both have defaults, so no-argument
 * construction works.
 */
package com.dranenia.bean

data class ImageTextCheck(
    var name:String?="Hello World",
    var isCheck:Boolean?=false
)
