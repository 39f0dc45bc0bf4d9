/*
 * Player error listener that receives the error info but discards it and takes no action.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo

internal object LivePushErrorListener : IPlayer.OnErrorListener {
    override fun onError(errorInfo: ErrorInfo?) {

    }
}
