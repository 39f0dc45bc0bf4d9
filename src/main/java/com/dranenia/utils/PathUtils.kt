package com.dranenia.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 文件目录，不存在时创建。
 */
class PathUtils {

    companion object {
        /**
         * 应用自己的文件目录，放下载的音乐、编辑中的视频等。
         */
        fun getDir(context: Context): String {
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            dir.mkdirs()
            return dir.absolutePath
        }

        /**
         * 相册目录，保存到本地的视频放这里。
         */
        fun getAlbumDir(context: Context): String {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
                ?: File(context.filesDir, Environment.DIRECTORY_DCIM)
            dir.mkdirs()
            return dir.absolutePath
        }
    }
}
