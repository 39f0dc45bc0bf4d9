/*
 * Singleton seek-completion listener for the player whose callback does nothing.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

/**
 * 播放器拖动后跳转到播放位置完成事件监听
 */
object EmptySeekCompleteListener : IPlayer.OnSeekCompleteListener {

    override fun onSeekComplete() {

    }

}
