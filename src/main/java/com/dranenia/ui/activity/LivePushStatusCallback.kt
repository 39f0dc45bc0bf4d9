/*
 * Status callback for the live engine that reports push errors, tracks the preview state and mutes
 * the stream around audio focus changes. It holds the controller passed at construction. The
 * preview start and stop callbacks write the controller's isPreviewing flag, and audio focus
 * changes read its mAliLiveEngine to mute or unmute. Push errors appear as a toast posted to the
 * UI thread. Other errors, warnings, the first previewed frame, push stop and BGM state changes
 * are ignored.
 */
package com.dranenia.ui.activity

import com.alivc.live.AliLiveCallback
import com.alivc.live.AliLiveConstants
import com.alivc.live.AliLiveEngine
import com.alivc.live.AliLiveError
import com.dranenia.utils.LogUtils
import com.dranenia.utils.ThreadUtils
import com.dranenia.utils.ToastUtils

internal class LivePushStatusCallback(
    private val controller: LivePushController
) : AliLiveCallback.StatusCallback {
    override fun onLiveSdkError(aliLiveEngine: AliLiveEngine, aliLiveError: AliLiveError) {
        // Only the push-error code produces a toast; every other SDK error code is dropped
        // silently.
        if (aliLiveError.errorCode == AliLiveError.AliLiveSdkErrorCodePushError) {
            // The toast is posted through ThreadUtils.runOnUiThread, so it is shown on the UI
            // thread whatever thread delivers the error.
            ThreadUtils.runOnUiThread(Runnable {
                ToastUtils.toast(
                    controller,
                    "推流失败：" + aliLiveError.errorDescription
                )
            })
        }
    }

    override fun onPreviewStarted(aliLiveEngine: AliLiveEngine) {
        // The flag follows the engine's preview callbacks, so it stays false until the engine
        // reports that preview has started.
        controller.isPreviewing = true
    }

    override fun onPreviewStopped(aliLiveEngine: AliLiveEngine) {
        controller.isPreviewing = false
    }

    override fun onFirstVideoFramePreviewed(aliLiveEngine: AliLiveEngine) {
    }

    override fun onLivePushStarted(aliLiveEngine: AliLiveEngine) {
        // A successful push start is only logged.
        LogUtils.logD("推流成功")
    }

    override fun onLivePushStopped(aliLiveEngine: AliLiveEngine) {
    }

    override fun onLiveSdkWarning(aliLiveEngine: AliLiveEngine, i: Int) {
    }

    // Mute the stream while audio focus is lost, unmute when it is regained
    override fun onAudioFocusChanged(focusChange: Int) {
        // Negative values mute and positive values unmute. Zero matches neither branch and leaves
        // the mute state unchanged.
        if (focusChange < 0) {
            // Muting is applied only while the engine exists and is publishing; otherwise the
            // focus loss is ignored.
            if (controller.mAliLiveEngine != null
                && controller.mAliLiveEngine!!.isPublishing
            ) {
                controller.mAliLiveEngine!!.setMute(true)
            }
        } else if (focusChange > 0) {
            // Unmuting uses the same guard, so a gain that arrives while not publishing changes
            // nothing.
            if (controller.mAliLiveEngine != null
                && controller.mAliLiveEngine!!.isPublishing
            ) {
                controller.mAliLiveEngine!!.setMute(false)
            }
        }
    }

    override fun onBGMStateChanged(
        publisher: AliLiveEngine,
        audioPlayingStateCode: AliLiveConstants.AliLiveAudioPlayingStateCode,
        audioPlayingErrorCode: AliLiveConstants.AliLiveAudioPlayingErrorCode
    ) {
    }
}
