/*
 * Seek-complete listener for the player that ignores the completion event.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

internal object LivePushSeekCompleteListener : IPlayer.OnSeekCompleteListener {
    override fun onSeekComplete() {

    }
}
