/*
 * Completion listener for the Aliyun player whose onCompletion handler ignores the event.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

internal object LivePushCompletionListener : IPlayer.OnCompletionListener {
    override fun onCompletion() {

    }
}
