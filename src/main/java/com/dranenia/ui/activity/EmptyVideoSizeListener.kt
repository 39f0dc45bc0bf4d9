/*
 * Singleton resolution-change listener that ignores the new video width and height.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

/**
 * 视频分辨率变化事件监听
 */
object EmptyVideoSizeListener : IPlayer.OnVideoSizeChangedListener {

    override fun onVideoSizeChanged(width: Int, height: Int) {

    }

}
