/*
 * Download permission flag: code 0 means allowed, 1 means not.
 */
package com.dranenia.bean

/**
 * 描述：是否可以下载
 */
enum class VideoIsDownload(var value: Int, var desc: String) {
    YES(0,"是"),
    NO(1,"否")
}
