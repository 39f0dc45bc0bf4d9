package com.dranenia.utils

import android.os.Handler
import android.os.Looper

class ThreadUtils {

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * 在主线程里就直接执行，否则交给主线程。
         */
        fun runOnUiThread(runnable: Runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
        }
    }
}
