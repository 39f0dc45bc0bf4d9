package com.dranenia.http

/**
 * 同一首字母下的城市。
 */
data class Area(
    val firstLetter: String,
    val cityList: List<AddressBean>
)
