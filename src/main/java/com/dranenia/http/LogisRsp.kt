/*
 * Immutable response of seven non-null strings plus a list of LogisItem entries held in data.
 */
package com.dranenia.http

data class LogisRsp(
    val com: String,
    val condition: String,
    val data: List<LogisItem>,
    val ischeck: String,
    val message: String,
    val nu: String,
    val state: String,
    val status: String
)
