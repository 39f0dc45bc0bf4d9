/*
 * RTS callback for the live engine. Its handlers for subscribe and unsubscribe results, the first
 * packet and the first remote video frame all do nothing, so these events go unobserved.
 */
package com.dranenia.ui.activity

import com.alivc.live.AliLiveCallback
import com.alivc.live.AliLiveConstants
import com.alivc.live.bean.AliLiveResult

internal class LivePushRtsCallback : AliLiveCallback.RtsCallback {
    override fun onSubscribeResult(aliLiveResult: AliLiveResult, uid: String) {
    }

    override fun onFirstPacketReceivedWithUid(uid: String) {
    }

    override fun onUnSubscribeResult(aliLiveResult: AliLiveResult, uid: String) {
    }

    override fun onFirstRemoteVideoFrameDrawn(
        uid: String,
        aliLiveVideoTrack: AliLiveConstants.AliLiveVideoTrack
    ) {
    }
}
