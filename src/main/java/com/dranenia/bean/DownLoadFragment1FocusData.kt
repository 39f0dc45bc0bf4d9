/*
 * Pairs a download flag, true by default, with an empty-by-default path.
 */
package com.dranenia.bean

data class DownLoadFragment1FocusData(var isDownload: Boolean = true,var path:String = "")
