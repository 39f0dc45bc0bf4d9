/*
 * Adds up the byte sizes of every file under the internal and external cache folders for display,
 * and empties both folders.
 */
package com.dranenia.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * 应用缓存：内部和外部的cache目录。
 */
class CacheUtils {

    companion object {
        fun getTotalCacheSize(context: Context): String {
            var size = getFolderSize(context.cacheDir)
            // externalCacheDir is null when external storage is unavailable, so only the internal
            // folder is counted then.
            context.externalCacheDir?.let { size += getFolderSize(it) }
            return getFormatSize(size.toDouble())
        }

        fun clearAllCache(context: Context) {
            deleteDir(context.cacheDir)
            context.externalCacheDir?.let { deleteDir(it) }
        }

        private fun deleteDir(dir: File) {
            // Only the folder's contents are deleted, and the cache folder itself stays.
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }

        private fun getFolderSize(file: File): Long {
            return file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
        }

        /**
         * 例如 0K、512.00KB、1.25MB。
         */
        private fun getFormatSize(size: Double): String {
            val kiloByte = size / 1024
            if (kiloByte < 1) return "0K"
            val units = arrayOf("KB", "MB", "GB", "TB")
            var value = kiloByte
            var i = 0
            // For example, 1,572,864 bytes is 1536 KB, which is divided once to give "1.50MB"; TB
            // is the last unit, so larger sizes stay in TB.
            while (value >= 1024 && i < units.size - 1) {
                value /= 1024
                i++
            }
            return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i]
        }
    }
}
