/*
 * At a system density of 3, dp2px(10) returns 30f; the Int overload converts and calls the Float
 * one.
 */
package com.dranenia.utils

import android.content.res.Resources

/**
 * dp转px，按系统的屏幕密度换算，不需要Context。
 */
class DpUtils {

    companion object {
        fun dp2px(dp: Float): Float {
            return dp * Resources.getSystem().displayMetrics.density
        }

        fun dp2px(dp: Int): Float {
            return dp2px(dp.toFloat())
        }
    }
}
