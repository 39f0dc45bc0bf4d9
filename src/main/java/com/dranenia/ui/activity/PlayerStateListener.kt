/*
 * Logs a fixed message on each player state change; the state value is not logged.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils

/**
 * 播放器状态改变事件
 */
internal object PlayerStateListener : IPlayer.OnStateChangedListener {
    override fun onStateChanged(state: Int) {
        LogUtils.logV("live:播放器状态改变事件")
    }
}
