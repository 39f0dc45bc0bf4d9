/*
 * Video-size listener for the player that ignores the new width and height.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

internal object LivePushVideoSizeListener : IPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(
        width: Int,
        height: Int
    ) {

    }
}
