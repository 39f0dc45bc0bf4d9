/*
 * Static helpers for screen geometry and window layout. They give the pixel height and width of
 * the full display, the status bar height, and a height-to-width ratio. They also let an Activity
 * window lay out beyond the system bars, or confine it again.
 */
package com.dranenia.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

class ScreenUtil {

    companion object {
        /**
         * getRealMetrics reports the whole display size, including system bar areas. HWRatio
         * instead uses the resources' display metrics.
         */
        fun getScreenHeightPx(context: Context): Int {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            wm?.apply {
                defaultDisplay.getRealMetrics(metrics)
                return metrics.heightPixels
            }
            return 0
        }

        fun getScreenWidthtPx(context: Context): Int {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            wm?.apply {
                defaultDisplay.getRealMetrics(metrics)
                return metrics.widthPixels
            }
            return 0
        }

        /**
         * 清除 FLAG_LAYOUT_NO_LIMITS，窗口布局重新受系统栏限制
         */
        fun changeToPortrait(context: Context) {
            // The context must be an Activity, or the cast throws ClassCastException.
            val activity = context as Activity
            val lp = activity.window.attributes
            activity.window.attributes = lp
            activity.window
                    .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        /**
         * 设置 FLAG_LAYOUT_NO_LIMITS，窗口布局可延伸到屏幕之外
         */

        fun changeToLandscape(context: Context) {
            val activity = context as Activity
            val lp = activity.window.attributes
            activity.window.attributes = lp
            activity.window
                    .addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        fun getStatusBarHeight(context: Context): Int {
            val resources = context.resources
            // Looks up the platform dimen by name. If the identifier is not found, getIdentifier
            // returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
            return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
        }

        /**
         * Float division of height by width, e.g. 2340 / 1080 ≈ 2.167.
         */
        fun HWRatio(context: Context): Float {
            val dm = context.resources.displayMetrics
            return dm.heightPixels.toFloat() / dm.widthPixels
        }
    }
}
