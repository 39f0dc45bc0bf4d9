/*
 * Carries one required boolean, clear, with no default value for the IM red point.
 */
package com.dranenia.bean

data class ClearIMRedPoint(
    var clear: Boolean
)
