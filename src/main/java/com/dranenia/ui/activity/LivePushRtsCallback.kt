package com.dranenia.ui.activity

import com.alivc.live.AliLiveCallback
import com.alivc.live.AliLiveConstants
import com.alivc.live.bean.AliLiveResult

/**
 * All RTS subscription callbacks are no-ops; the interface requires each override, so none can be
 * dropped.
 */
internal class LivePushRtsCallback : AliLiveCallback.RtsCallback {
    override fun onSubscribeResult(aliLiveResult: AliLiveResult, s: String) {
    }

    override fun onFirstPacketReceivedWithUid(s: String) {
    }

    override fun onUnSubscribeResult(aliLiveResult: AliLiveResult, s: String) {
    }

    override fun onFirstRemoteVideoFrameDrawn(
        s: String,
        aliLiveVideoTrack: AliLiveConstants.AliLiveVideoTrack
    ) {
    }
}
