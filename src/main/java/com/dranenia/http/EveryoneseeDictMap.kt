/*
 * Pairs a nullable Int id, defaulting to 0, with a required name.
 */
package com.dranenia.http

data class EveryoneseeDictMap(
    var id: Int?=0,
    var name: String

)
