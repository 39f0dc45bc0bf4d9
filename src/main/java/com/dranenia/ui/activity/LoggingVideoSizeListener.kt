/*
 * Singleton resolution-change listener that logs a fixed line whenever the video size changes.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils.Companion.logV

object LoggingVideoSizeListener : IPlayer.OnVideoSizeChangedListener {
    /**
     * The width and height are not included in the log.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
            logV("live:视频分辨率变化回调")
    }
}
