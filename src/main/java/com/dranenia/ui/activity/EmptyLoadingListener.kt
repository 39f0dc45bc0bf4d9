/*
 * Buffering-status listener whose begin, progress and end callbacks all do nothing.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

/**
 * 缓冲状态事件监听
 */
class EmptyLoadingListener : IPlayer.OnLoadingStatusListener {

    override fun onLoadingBegin() {

    }

    /**
     * The progress and kb values are ignored.
     */
    override fun onLoadingProgress(progress: Int, kb: Float) {
    }

    override fun onLoadingEnd() {
    }

}
