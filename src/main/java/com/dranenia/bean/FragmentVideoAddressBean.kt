/*
 * Holds one mutable address String whose default is a fixed, non-empty Chinese place text.
 */
package com.dranenia.bean

data class FragmentVideoAddressBean(
    var address:String="上海市 上海市 浦东新区"
)
