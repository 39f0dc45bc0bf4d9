/*
 * Shows centered toasts made from a TextView with a drawable background and white text, and holds
 * back repeats of the same message. The shared fields lastShowTime and lastShowMsg record the last
 * toast shown. The three-argument toast checks them before it calls message, and the shorter
 * overloads all lead into it with a duration of 2000.
 */
package com.dranenia.utils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.dranenia.R

class ToastUtils {
    companion object {
        /**
         * Epoch milliseconds of the last toast shown; 0 until the first one.
         */
        var lastShowTime: Long = 0
        var lastShowMsg: String = ""

        fun toast(context: Context, msg: String, duration: Int) {
            val time = System.currentTimeMillis()
            // A repeat shows only after more than duration ms. With 2000, the same text 1500 ms
            // later is dropped, and 2100 ms later it shows.
            if (msg == lastShowMsg) {
                val delTime = time - lastShowTime
                if (delTime > duration) {
                    message(context, msg, duration)
                    lastShowTime = time
                    lastShowMsg = msg
                }
            } else {
                message(context, msg, duration)
                lastShowTime = time
                lastShowMsg = msg
            }
        }

        fun message(context: Context, msg: String, duration: Int) {
            val toast = Toast(context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            val toastText = TextView(context)
            toastText.background = context.resources.getDrawable(R.drawable.toast_shape, null)
            toastText.setTextColor(Color.parseColor("#ffffff"))
            toastText.text = msg
            toast.view = toastText
            toast.duration = duration
            toast.show()
        }

        fun toast(context: Context?, msg: String?) {
            // A null context or null or empty text shows nothing.
            if (context != null && msg != null && !TextUtils.isEmpty(msg)) {
                toast(context, msg, 2000)
            }
        }

        fun toast(context: Context?) {
            // The text is the app package name as returned by AppUtils.
            toast(context, "ToastUtils ${AppUtils.getAppPackageName()}")
        }
    }
}
