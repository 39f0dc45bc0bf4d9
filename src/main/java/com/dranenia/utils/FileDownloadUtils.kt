/*
 * Wraps the FileDownloader library to download one URI to a local path and relays the results to a
 * caller-supplied callback. getInstance lazily creates one shared instance. Each start call sets
 * up the library with the given context, then creates and starts a task. Every listener event is
 * logged, but only progress, completion and errors reach the callback.
 */
package com.dranenia.utils

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

class FileDownloadUtils {

    /**
     * Implemented by callers to receive only progress, completion and error events; pending,
     * connected, paused, retry, blockComplete and warn stay inside this class.
     */
    interface FileDownLoaderCallBack {
        fun downLoadCompleted(task: BaseDownloadTask)
        fun downLoadError(task: BaseDownloadTask, e: Throwable)
        fun downLoadProgress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int)
    }

    companion object {
        var fileInstance: FileDownloadUtils? = null
        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): FileDownloadUtils {
            if (fileInstance == null) {
                fileInstance = FileDownloadUtils()
            }
            return fileInstance!!
        }
    }

    fun startDownLoadFileSingle(
        context: Context,
        downLoadUri: String,
        destinationUri: String,
        callBack: FileDownLoaderCallBack
    ) {
        // setup runs on every call before getImpl, so the library is set up with this context
        // before the task is built.
        FileDownloader.setup(context)
        FileDownloader.getImpl().create(downLoadUri)
            .setPath(destinationUri)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    LogUtils.logD("进度pending：" + soFarBytes + totalBytes)
                }

                override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                    LogUtils.logD("进度connected：" + soFarBytes + totalBytes)
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    // The product is taken as Long so large byte counts do not overflow Int; e.g.
                    // 512 of 2048 bytes logs 25.
                    LogUtils.logD("进度progress：" + (soFarBytes * 100L / totalBytes))
                    // Progress is forwarded with the raw byte counts, so the callback computes its
                    // own percentage.
                    callBack.downLoadProgress(task, soFarBytes, totalBytes)
                }

                override fun blockComplete(task: BaseDownloadTask?) {
                    LogUtils.logD("进度blockComplete：" + task);
                }

                override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {
                    LogUtils.logD("进度retry：" + soFarBytes);
                }

                override fun completed(task: BaseDownloadTask) {
                    LogUtils.logD("进度completed：" + task.toString());
                    // The callback receives the same task object the library reports as finished.
                    callBack.downLoadCompleted(task)
                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    LogUtils.logD("进度paused：" + soFarBytes + totalBytes)
                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    LogUtils.logD("进度error：" + e.message)
                    // Errors are forwarded with the library's throwable after logging.
                    callBack.downLoadError(task, e)
                }

                override fun warn(task: BaseDownloadTask) {
                    LogUtils.logD("进度warn：" + task.toString())
                }
            }).start()
    }

}
