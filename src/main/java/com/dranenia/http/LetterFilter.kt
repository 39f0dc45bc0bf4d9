/*
 * Holds one mutable, nullable userid; building it with no arguments applies the default.
 */
package com.dranenia.http

data class LetterFilter(
    var userid:String?="",
)
