/*
 * Shared object whose only action when a seek finishes is a verbose log line.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils

//拖动结束事件

internal object SeekCompleteListener : IPlayer.OnSeekCompleteListener {
    override fun onSeekComplete() {
        LogUtils.logV("live:拖动结束")
    }
}
