package com.dranenia.http

/**
 * 省市区或城市，getAddress按parentId逐级列出。
 */
data class AddressBean(
    var id: Int = 0,
    var name: String = "",
    var parentId: Int = 0,
    var code: String = ""
)
