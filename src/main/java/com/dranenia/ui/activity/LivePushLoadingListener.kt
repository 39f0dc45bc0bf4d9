/*
 * Loading-status listener for the player whose begin, progress and end callbacks all do nothing.
 * The progress and download speed values are discarded.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

internal class LivePushLoadingListener : IPlayer.OnLoadingStatusListener {
    override fun onLoadingProgress(
        progress: Int,
        downloadSpeed: Float
    ) {
    }

    override fun onLoadingEnd() {
    }

    override fun onLoadingBegin() {
    }

}
