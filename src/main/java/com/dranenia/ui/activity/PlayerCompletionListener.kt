/*
 * Single shared object whose only action on playback completion is a verbose log line.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils

//播放完成事件
internal object PlayerCompletionListener : IPlayer.OnCompletionListener {
    override fun onCompletion() {
        LogUtils.logV("live:播放完成事件")
    }
}
