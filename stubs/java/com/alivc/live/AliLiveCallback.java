// Stand-in for the AliLive SDK's callback types (com.alivc.live.AliLiveCallback). The app implements
// each in two shapes (engine events with the engine passed, and RTMP pusher events), so each
// interface holds both, every method a no-op by default.
package com.alivc.live;

import com.alivc.live.AliLiveRtmpCodes.RTMP_QUALITY_SCORE;
import com.alivc.live.bean.AliLiveLocalVideoStats;
import com.alivc.live.bean.AliLiveRemoteAudioStats;
import com.alivc.live.bean.AliLiveRemoteVideoStats;
import com.alivc.live.bean.AliLiveResult;
import com.alivc.live.bean.AliLiveStats;

/**
 * Four listener interfaces, for status, stats, RTS and network events, each made only of methods
 * with empty default bodies, so an implementer overrides just the events it handles and the rest
 * stay silent.
 */
public class AliLiveCallback {
    public interface StatusCallback {
        default void onLiveSdkError(AliLiveEngine engine, AliLiveError error) { }
        default void onPreviewStarted(AliLiveEngine engine) { }
        default void onPreviewStopped(AliLiveEngine engine) { }
        default void onFirstVideoFramePreviewed(AliLiveEngine engine) { }
        default void onLivePushStarted(AliLiveEngine engine) { }
        default void onLivePushStopped(AliLiveEngine engine) { }
        default void onLiveSdkWarning(AliLiveEngine engine, int warning) { }
        default void onAudioFocusChanged(int focusChange) { }
        default void onBGMStateChanged(AliLiveEngine engine, AliLiveConstants.AliLiveAudioPlayingStateCode state,
                                       AliLiveConstants.AliLiveAudioPlayingErrorCode error) { }
        default void onReconnectStart(int code, String msg) { }
        default void onReconnectSucceed(int code, String msg) { }
        default void onReconnectFail(int code, String msg) { }
        default void onPushStart() { }
        default void onPushPauesd() { }
        default void onPushResumed() { }
        default void onPushStoped() { }
        default void onFirstFramePreviewed() { }
        default void onPushError(AliLiveError error) { }
        default void onSdkError(AliLiveError error) { }
    }

    public interface StatsCallback {
        default void onLiveTotalStats(AliLiveStats stats) { }
        default void onLiveRemoteAudioStats(AliLiveRemoteAudioStats stats) { }
        default void onLiveLocalVideoStats(AliLiveLocalVideoStats stats) { }
        default void onLiveRemoteVideoStats(AliLiveRemoteVideoStats stats) { }
        default void onNetworkStatus(long audioBitrate, long videoBitrate, long sendLatency) { }
        default void onNetworkQuality(RTMP_QUALITY_SCORE level) { }
        default void onReportRealTimeAVParam(double audioRealTimeFPS, double videoRealTimeFPS, double audioCacheSizeMillisecond,
                                             double videoCacheSizeMillisecond, double videoCacheSizeFrame, double playerLateAVTime) { }
        default void onFlushBandwidth(long aliveBandwidth) { }
        default void onAVCacheWarning(long cacheMillisecond, long cacheFrameCount) { }
    }

    public interface RtsCallback {
        default void onSubscribeResult(AliLiveResult result, String uid) { }
        default void onUnSubscribeResult(AliLiveResult result, String uid) { }
        default void onFirstPacketReceivedWithUid(String uid) { }
        default void onFirstRemoteVideoFrameDrawn(String uid, AliLiveConstants.AliLiveVideoTrack track) { }
        default void onDownLink(int arg0) { }
        default void onDownLinkSpeedLimit(int arg0, int arg1) { }
        default void onDownLinkSpeedRecovered(int arg0, int arg1) { }
        default void onLinkRecvPkts(int arg0, int arg1) { }
        default void onLinkLostPkts(int arg0, int arg1) { }
        default void onPublishStats(int arg0, int arg1, int arg2) { }
        default void onStreamArrive() { }
        default void onStreamExpired() { }
        default void onTranscoderNofity(int arg0, int arg1, int arg2) { }
        default void onRTSGetIpError(int arg0) { }
        default void onRTSGetIpSuccess() { }
        default void onRTSSocketConnectError() { }
        default void onRTSSocketConnectSuccess() { }
        default void onRTSSocketCreateError() { }
        default void onRTSSocketCreateSuccess() { }
    }

    public interface NetworkCallback {
        default void onNetworkPoor() { }
        default void onNetworkStatusChange(AliLiveConstants.AliLiveNetworkStatus status) { }
        default void onConnectionLost() { }
        default void onConnectRecovery() { }
        /**
         * This no-argument onReconnectStart differs from StatusCallback's onReconnectStart(int,
         * String), so a class implementing both interfaces gets two overloads and must override
         * each one it wants.
         */
        default void onReconnectStart() { }
        default void onReconnectStatus(boolean success) { }
        default void onConnectFail(String msg) { }
        default void onSendSeiFail() { }
    }
}
