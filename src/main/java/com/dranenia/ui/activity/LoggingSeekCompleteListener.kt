/*
 * Singleton seek-completion listener that writes one fixed verbose log line after each seek.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils.Companion.logV

object LoggingSeekCompleteListener : IPlayer.OnSeekCompleteListener {

    override fun onSeekComplete() {
        logV("live:拖动结束")
    }
}
