/*
 * Track-change listener that writes a fixed verbose log line for each successful or failed switch
 * of stream or quality.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.TrackInfo
import com.dranenia.utils.LogUtils.Companion.logV

class LoggingTrackChangedListener : IPlayer.OnTrackChangedListener {
    /**
     * Only the fixed text is logged, not the TrackInfo.
     */
    override fun onChangedSuccess(trackInfo: TrackInfo) {
            logV("live:切换音视频流或者清晰度成功");
    }

    /**
     * Both the track and the error may be null, and neither is read.
     */
    override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {
            logV("live:切换音视频流或者清晰度失败");
    }
}
