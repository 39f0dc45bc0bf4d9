/*
 * Logs whether switching audio/video stream or quality succeeded or failed; neither the TrackInfo
 * nor the ErrorInfo goes into the log text.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.TrackInfo
import com.dranenia.utils.LogUtils

//切换音视频流或者清晰度监听

internal class TrackChangedListener : IPlayer.OnTrackChangedListener {
    override fun onChangedSuccess(trackInfo: TrackInfo?) {
        LogUtils.logV("live:切换音视频流或者清晰度成功")
    }

    override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {
        LogUtils.logV("live:切换音视频流或者清晰度失败")
    }

}
