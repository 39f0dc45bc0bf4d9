/*
 * Same upload callbacks, but success delivers an ImageSignData object instead of path and id.
 */
package com.dranenia.callback

import com.dranenia.http.ImageSignData

/**
 * 描述：上传文件监听（sign要的内容）
 */
interface UploadFileListenerOrder {
    fun onProgress(progress: Long, total: Long)
    fun onSuccess(data: ImageSignData?)
    fun onFail(code: Int, errMsg: String?)
}
