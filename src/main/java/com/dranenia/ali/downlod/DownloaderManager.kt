package com.dranenia.ali.downlod

import android.app.Application
import java.io.File

/**
 * The app-wide download manager: App calls init once at start, which keeps the application and
 * makes sure the folder downloads are saved in exists.
 */
class DownloaderManager private constructor() {

    var application: Application? = null
        private set
    var downloadDir: File? = null
        private set

    fun init(application: Application) {
        this.application = application
        val dir = File(application.getExternalFilesDir(null) ?: application.filesDir, "download")
        if (!dir.exists()) dir.mkdirs()
        downloadDir = dir
    }

    companion object {
        private val instance = DownloaderManager()

        @JvmStatic
        fun getInstance(): DownloaderManager = instance
    }
}
