/*
 * Shared object that logs each snapshot event; the bitmap, width and height are not used.
 */
package com.dranenia.ui.activity

import android.graphics.Bitmap

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils

/**
 * 截图事件
 */
internal object SnapShotListener : IPlayer.OnSnapShotListener {
    override fun onSnapShot(bm: Bitmap?, width: Int, height: Int) {
        LogUtils.logV("live:截图事件")
    }
}
