/*
 * Holds a source URL and a source id, both nullable and empty by default.
 */
package com.dranenia.bean

data class OSSData (
    var sourceUrl: String? = "",
    var sourceId: String? = ""
        )
