/*
 * Single shared object whose only action on this event is a verbose log line.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils

//首帧渲染显示事件

internal object RenderingStartListener : IPlayer.OnRenderingStartListener {
    override fun onRenderingStart() {
        LogUtils.logV("live:首帧渲染显示事件")
    }
}
