/*
 * Pairs a nullable name with a nullable Int image; both have defaults, so it can be built with no
 * arguments.
 */
package com.dranenia.bean

data class EffectBean(
    var name:String?="",
    var image:Int?=0
)
