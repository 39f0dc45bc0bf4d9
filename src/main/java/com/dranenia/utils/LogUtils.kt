/*
 * Thin wrappers over android.util.Log at verbose, debug, info and error levels. toString turns a
 * null message into "null", because Log throws on a null message.
 */
package com.dranenia.utils

import android.util.Log

/**
 * 日志，tag不传时用TAG。
 */
class LogUtils {

    companion object {
        private const val TAG = "LogUtils"

        fun logV(msg: String?) {
            Log.v(TAG, msg.toString())
        }

        fun logD(msg: String?) {
            Log.d(TAG, msg.toString())
        }

        fun logD(tag: String, msg: String?) {
            Log.d(tag, msg.toString())
        }

        fun logI(msg: String?) {
            Log.i(TAG, msg.toString())
        }

        fun logE(msg: String?) {
            Log.e(TAG, msg.toString())
        }

        fun logE(tag: String, msg: String?) {
            Log.e(tag, msg.toString())
        }
    }
}
