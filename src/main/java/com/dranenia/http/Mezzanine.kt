/*
 * Mutable data holder for one file's size, dimensions, timing, status and stream lists.
 */
package com.dranenia.http

/**
 * Only the two stream lists and width have no default; other strings start empty, height and size
 * at 0, and mutating any var changes hashCode.
 */
data class Mezzanine(
    var audioStreamList: List<Any>,
    var bitrate: String? = "",
    var cRC64: String? = "",
    var creationTime: String? = "",
    var duration: String? = "",
    var fileName: String? = "",
    var fileURL: String? = "",
    var fps: String? = "",
    var height: Int? = 0,
    var outputType: String? = "",
    var preprocessStatus: String? = "",
    var size: Int? = 0,
    var status: String? = "",
    var videoId: String? = "",
    var videoStreamList: List<Any>,
    var width: Int
)
