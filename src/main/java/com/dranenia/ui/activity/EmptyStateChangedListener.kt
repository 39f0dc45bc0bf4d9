/*
 * Singleton player-state listener that ignores each new status value.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

/**
 * 播放器状态监听
 */
object EmptyStateChangedListener : IPlayer.OnStateChangedListener {

    override fun onStateChanged(newStatus: Int) {

    }

}
