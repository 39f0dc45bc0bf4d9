/*
 * Singleton completion listener for the player that ignores the completion event.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

/**
 * 播放完成事件监听
 */
object EmptyCompletionListener : IPlayer.OnCompletionListener {

    override fun onCompletion() {

    }

}
