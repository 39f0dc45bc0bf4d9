/*
 * Plain holder for one imported image or video clip: its id, title, type, file and thumbnail
 * locations, timing and a square flag.
 */
package com.dranenia.bean

/**
 * 编辑视频时导入的一段图片或视频，时间单位毫秒。
 */
class MediaInfo {
    var id: Int = 0
    var title: String? = null
    var type: Int = 0
    var mimeType: String = ""
    var filePath: String = ""
    var fileUri: String = ""
    var thumbnailPath: String? = null
    var thumbnailUri: String? = null
    var startTime: Long = 0
    var duration: Int = 0
    var addTime: Long = 0
    var isSquare: Boolean = false
}
