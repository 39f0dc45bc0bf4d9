/*
 * Downloads a URL with HTTP GET on a background thread into the app's external Downloads
 * directory. As bytes arrive it updates a ProgressBar, then posts the saved file's absolute path
 * to a Handler. The streams and target file are shared companion fields. The thread locks the
 * companion, so only one download at a time writes to them.
 */
package com.dranenia.utils

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.widget.ProgressBar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadUtils {
    companion object {
        /**
         * Shared across calls: each download reassigns these and closes them in its finally block,
         * so they always refer to the latest download's streams.
         */
        lateinit var inputStream: InputStream
        lateinit var fileOutputStream: OutputStream
        /**
         * Target of the latest download, replaced on each run; a file of the same name is deleted
         * before writing.
         */
        var file: File? = null

        @Throws(IOException::class)
        private fun downLoadFile(url: URL, fileName: String, context: Context, handler: Handler, dialog: ProgressBar) {
            Thread {
                // Locking the companion serializes concurrent downloads, since they all reuse the
                // same stream and file fields.
                synchronized(this@Companion) {
                try {
                    val conn = url.openConnection() as HttpURLConnection
                    conn.run {
                        requestMethod = "GET"
                        doInput = true
                        // Connect and read timeouts are 10 seconds each; a stall past either
                        // throws into the catch below, which only logs the message.
                        connectTimeout = 10000
                        readTimeout = 10000
                        connect()
                    }
                    // Only status 200 is handled; any other status writes nothing and posts no
                    // message, while the finally block still closes whichever streams are
                    // initialized.
                    if (conn.responseCode == 200) {
                        // contentLength is -1 when the server sends no length; it is kept as a
                        // Double so the percentage below uses floating-point division.
                        val length = conn.contentLength.toDouble()
                        var current: Long = 0
                        inputStream = conn.getInputStream()


                        val files = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)


                        val parent = files
                        file = File(parent, fileName)
                        if (file!!.exists()) {
                            file!!.delete()
                        }
                        fileOutputStream = FileOutputStream(file)
                        val byte = ByteArray(2048)
                        var temp: Int
                        do {
                            temp = inputStream.read(byte)
                            if (temp != -1) {
                                current += temp
                                fileOutputStream.write(byte, 0, temp)
                                // Copies in 2048-byte chunks; e.g. after 1024 of 4096 bytes,
                                // progress is 1024 / 4096.0 * 100 = 25.
                                val progress = (current / length * 100).toInt()
                                LogUtils.logD("progress:$current:$length:$progress")
                                // Skipped when the length is unknown (-1) or 0, where the computed
                                // percentage means nothing.
                                if (length > 0) dialog.progress = progress
                            }
                        } while (temp != -1)
                        // Flushed before the path is posted, so buffered bytes reach the file.
                        fileOutputStream.flush()
                        val message = Message()
                        // what is 1 for names ending in .pdf, ignoring case, and 2 otherwise; both
                        // carry the absolute path and are delivered 1000 ms later.
                        if (fileName.endsWith(".pdf", true)) {
                            message.what = 1
                            message.obj = file!!.absolutePath
                            handler.sendMessageDelayed(message, 1000)
                        } else {
                            message.what = 2
                            message.obj = file!!.absolutePath
                            handler.sendMessageDelayed(message, 1000)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.logD(e.message.toString())
                } finally {
                    // 连接失败时流可能尚未打开
                    if (this@Companion::fileOutputStream.isInitialized) {
                        try {
                            // A close failure is only printed, so the input stream below is still
                            // closed.
                            fileOutputStream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    if (this@Companion::inputStream.isInitialized) {
                        try {
                            inputStream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                }
            }.start()
        }
    }
}
