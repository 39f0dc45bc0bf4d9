/*
 * Buffering-status listener that writes one fixed verbose log line at begin, at each progress
 * update and at end.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.dranenia.utils.LogUtils.Companion.logV

class LoggingLoadingListener:IPlayer.OnLoadingStatusListener {
    override fun onLoadingBegin()= logV("live:缓冲开始")

    /**
     * Percent and netSpeed are not logged; only the fixed text is.
     */
    override fun onLoadingProgress(percent: Int, netSpeed: Float)=logV("live:缓冲进度")

    override fun onLoadingEnd()=logV("live:缓冲结束")
}
