/*
 * Shared object that logs each video resolution change without recording the new width or height.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils

//视频分辨率变化回调

internal object VideoSizeListener : IPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(width: Int, height: Int) {
        LogUtils.logV("live:视频分辨率变化回调")
    }
}
