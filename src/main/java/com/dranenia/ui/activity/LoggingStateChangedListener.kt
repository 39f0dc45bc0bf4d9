/*
 * Singleton player-state listener that logs a fixed line for every state change.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils.Companion.logV

object LoggingStateChangedListener : IPlayer.OnStateChangedListener {
    /**
     * The newState value itself is not written to the log.
     */
    override fun onStateChanged(newState: Int) {
        logV("live:播放器状态改变事件")
    }
}
