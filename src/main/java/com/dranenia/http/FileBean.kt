/*
 * Holds a single msg string, which is empty by default.
 */
package com.dranenia.http

data class FileBean(
    var msg: String = "",
)
