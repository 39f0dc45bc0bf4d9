/*
 * Player state listener that ignores each new state code it receives.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

internal object LivePushStateChangedListener : IPlayer.OnStateChangedListener {
    override fun onStateChanged(i: Int) {

    }
}
