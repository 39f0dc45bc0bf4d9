/*
 * Rendering-start listener for the player; the first-render event is ignored.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

internal object LivePushRenderingStartListener : IPlayer.OnRenderingStartListener {
    override fun onRenderingStart() {

    }
}
