package com.dranenia.http

/**
 * 排序：按fieldName排，asc为true是升序。
 */
data class OrderParam(
    var asc: Boolean = true,
    var fieldName: String = "",
    var tableName: String = ""
)
