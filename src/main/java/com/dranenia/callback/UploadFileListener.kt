/*
 * Callbacks for an upload: progress against a total, then success result or failure code.
 */
package com.dranenia.callback

/**
 * 描述：上传文件监听
 */
interface UploadFileListener {
    fun onProgress(progress: Long, total: Long)
    fun onSuccess(path: String?, sourceId: String?)//path=链接,sourceId=关联服务器id,如果只单个上传，sourceId="";
    fun onFail(code: Int, errMsg: String?)
}
