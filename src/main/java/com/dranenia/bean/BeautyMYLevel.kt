/*
 * Mutable pair of a nullable position and a nullable integer level.
 */
package com.dranenia.bean

data class BeautyMYLevel(

    var position:Int?,
    /*默认设置等级为0*/
    var num:Int?=0,
)
