package com.dranenia.utils

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 状态栏颜色和文字颜色。
 */
class StatusBarUtil {

    companion object {
        /**
         * mode为1时状态栏文字为深色，其他为浅色。
         */
        fun setStatusBar(activity: Activity, colorRes: Int, mode: Int) {
            val window = activity.window
            window.statusBarColor = ContextCompat.getColor(activity, colorRes)
            val decorView = window.decorView
            decorView.systemUiVisibility = if (mode == 1) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
