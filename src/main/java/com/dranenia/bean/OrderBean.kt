/*
 * Holds a label, an integer image value and a count, each with a default.
 */
package com.dranenia.bean

data class OrderBean(
        var desc: String? = "",
        var image: Int = 0,
        var count: Int = 0
)
