/*
 * Singleton first-frame rendering listener that writes one verbose log line when rendering starts.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils.Companion.logV

object LoggingRenderingStartListener : IPlayer.OnRenderingStartListener {

    override fun onRenderingStart() {
        logV("live:首帧渲染显示事件")
    }
}
