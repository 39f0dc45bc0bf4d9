/*
 * Same shape as ClearIMRedPoint: a single required clear flag, no default.
 */
package com.dranenia.bean

data class ClearMyAppRedPoint(
    var clear: Boolean
)
