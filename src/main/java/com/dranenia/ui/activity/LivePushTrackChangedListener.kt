/*
 * Track-change listener for the player. Both the success and failure callbacks are empty, so a
 * failed track switch goes unreported.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.TrackInfo

internal class LivePushTrackChangedListener : IPlayer.OnTrackChangedListener {
    override fun onChangedSuccess(trackInfo: TrackInfo?) {

    }

    override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {

    }
}
