package com.dranenia.bean

/**
 * Holds one nullable id String that defaults to an empty string, so no-argument construction
 * works.
 */
data class IdData(
    var id:String?=""
)
