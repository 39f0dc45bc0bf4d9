/*
 * Singleton completion listener that only writes a verbose log line when the completion callback
 * fires.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils.Companion.logV

object LoggingCompletionListener : IPlayer.OnCompletionListener {
    override fun onCompletion() {
        logV("live:播放完成事件")
    }
}
