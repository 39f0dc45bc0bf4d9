/*
 * Singleton snapshot listener that logs a fixed line for each snapshot callback.
 */
package com.dranenia.ui.activity

import android.graphics.Bitmap
import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils.Companion.logV

object LoggingSnapShotListener : IPlayer.OnSnapShotListener {
    /**
     * The bitmap, width and height are ignored, and nothing is saved or shown.
     */
    override fun onSnapShot(bmp: Bitmap?, w: Int, h: Int) {
            logV("live:截图事件")
    }
}
