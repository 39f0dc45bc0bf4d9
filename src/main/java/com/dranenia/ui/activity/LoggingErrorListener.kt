/*
 * Singleton error listener that writes each ErrorInfo to the verbose log.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LogUtils.Companion.logV

object LoggingErrorListener : IPlayer.OnErrorListener {
    override fun onError(what: ErrorInfo?) {
            // GsonUtils.toJson converts the error before it is appended to the fixed live: prefix.
            logV("live:出错事件"+GsonUtils.toJson(what))
    }
}
