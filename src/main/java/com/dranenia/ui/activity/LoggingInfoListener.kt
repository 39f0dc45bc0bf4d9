/*
 * Info listener that writes each InfoBean to the verbose log under a live: prefix.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LogUtils.Companion.logV

class LoggingInfoListener:IPlayer.OnInfoListener{
    override fun onInfo(infoBean: InfoBean?) {
            // The bean is converted by GsonUtils.toJson, so its fields appear in the log text.
            logV("live:其他信息的事件 "+ GsonUtils.toJson(infoBean))
    }
}
