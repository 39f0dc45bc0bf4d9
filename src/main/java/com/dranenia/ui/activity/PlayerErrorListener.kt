/*
 * Single shared object that logs each player error, serialising the whole ErrorInfo to JSON
 * through GsonUtils into the log text.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LogUtils

//播放出错事件
internal object PlayerErrorListener : IPlayer.OnErrorListener {
    override fun onError(errorInfo: ErrorInfo?) {
        LogUtils.logV("live:出错事件${GsonUtils.toJson(errorInfo)}")
    }
}
