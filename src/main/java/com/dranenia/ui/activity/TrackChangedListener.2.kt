package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.TrackInfo

/**
 * A no-op: track switch results are neither logged nor acted on.
 */
class TrackChangedListener : IPlayer.OnTrackChangedListener {

    override fun onChangedSuccess(trackInfo: TrackInfo) {

    }

    override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {

    }

}
