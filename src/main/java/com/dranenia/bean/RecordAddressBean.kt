/*
 * Holds one address string that has a preset default.
 */
package com.dranenia.bean

data class RecordAddressBean(var address: String = "上海市 上海市 浦东新区")
