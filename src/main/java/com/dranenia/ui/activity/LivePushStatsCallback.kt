/*
 * Stats callback for the live engine. The total, local video, remote audio and remote video
 * statistics callbacks are all empty, so every statistics report is dropped.
 */
package com.dranenia.ui.activity

import com.alivc.live.AliLiveCallback
import com.alivc.live.bean.AliLiveLocalVideoStats
import com.alivc.live.bean.AliLiveRemoteAudioStats
import com.alivc.live.bean.AliLiveRemoteVideoStats
import com.alivc.live.bean.AliLiveStats

/**
 * This is a class, so each construction yields a separate, stateless instance.
 */
internal class LivePushStatsCallback : AliLiveCallback.StatsCallback {
    override fun onLiveTotalStats(aliLiveStats: AliLiveStats) {
    }

    override fun onLiveRemoteAudioStats(aliLiveRemoteAudioStats: AliLiveRemoteAudioStats) {
    }

    override fun onLiveLocalVideoStats(aliLiveLocalVideoStats: AliLiveLocalVideoStats) {
    }

    override fun onLiveRemoteVideoStats(aliLiveRemoteVideoStats: AliLiveRemoteVideoStats) {

    }

}
