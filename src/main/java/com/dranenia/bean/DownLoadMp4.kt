/*
 * Holds a download flag, true by default, and an empty-by-default path.
 */
package com.dranenia.bean

data class DownLoadMp4(var isDownload: Boolean = true,var path:String = "")
