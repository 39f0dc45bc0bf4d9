/*
 * Holds a nullable URL and source id, both empty by default.
 */
package com.dranenia.bean

data class MediaData(var url: String? = "", var sourceId: String? = "")
