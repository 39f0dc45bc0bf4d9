/*
 * Logs the start, progress and end of player buffering; the percent and kbps progress values are
 * left out of the log.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils

//缓冲状态事件
internal class LoadingStatusListener : IPlayer.OnLoadingStatusListener {
    override fun onLoadingBegin() {
        LogUtils.logV("live:缓冲开始")
    }

    override fun onLoadingProgress(percent: Int, kbps: Float) {
        LogUtils.logV("live:缓冲进度")
    }

    override fun onLoadingEnd() {
        LogUtils.logV("live:缓冲结束")
    }
}
