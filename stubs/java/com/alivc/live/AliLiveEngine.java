// Stand-in for the AliLive SDK's push engine (com.alivc.live.AliLiveEngine). There is no camera or
// encoder here: it keeps its state (previewing, publishing, camera side, orientation, mute) and
// reports preview started, first frame, push started and stopped, preview stopped to the status
// callback on the main thread, in call order, in both of the callback's shapes.
package com.alivc.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The stats, RTS and network callbacks are stored here but never called, while the SDK's engine
 * reports push statistics and network changes through them; switchCamera, setMute and
 * setDeviceOrientationMode only change fields.
 */
public class AliLiveEngine {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AliLiveConfig config;
    private final AliLiveBeautyManager beautyManager = new AliLiveBeautyManager();
    private AliLiveCallback.StatusCallback statusCallback;
    private AliLiveCallback.StatsCallback statsCallback;
    private AliLiveCallback.RtsCallback rtsCallback;
    private AliLiveCallback.NetworkCallback networkCallback;
    private AliLiveConstants.AliLiveRenderMode renderMode;
    private AliLiveConstants.AliLiveRenderMirrorMode mirrorMode;
    private AliLiveConstants.AliLiveOrientationMode orientationMode = AliLiveConstants.AliLiveOrientationMode.AliLiveOrientationModePortrait;
    private AliLiveRenderView previewView;
    private String pushUrl;
    private boolean previewing, publishing, frontCamera = true, mute, destroyed;

    private AliLiveEngine(Context context, AliLiveConfig config) {
        this.context = context;
        this.config = config;
    }

    public static AliLiveEngine create(Context context, AliLiveConfig config) {
        return new AliLiveEngine(context, config);
    }

    public AliLiveBeautyManager getBeautyManager() { return beautyManager; }
    public void setStatusCallback(AliLiveCallback.StatusCallback callback) { statusCallback = callback; }
    public void setStatsCallback(AliLiveCallback.StatsCallback callback) { statsCallback = callback; }
    public void setRtsCallback(AliLiveCallback.RtsCallback callback) { rtsCallback = callback; }
    public void setNetworkCallback(AliLiveCallback.NetworkCallback callback) { networkCallback = callback; }

    public AliLiveRenderView createRenderView(boolean zOrderMediaOverlay) {
        return new AliLiveRenderView(context);
    }

    public void setPreviewMode(AliLiveConstants.AliLiveRenderMode mode, AliLiveConstants.AliLiveRenderMirrorMode mirror) {
        renderMode = mode;
        mirrorMode = mirror;
    }

    public void startPreview(AliLiveRenderView view) {
        if (destroyed || previewing) return;
        previewView = view;
        previewing = true;
        report(c -> {
            c.onPreviewStarted(this);
            c.onFirstVideoFramePreviewed(this);
            c.onFirstFramePreviewed();
        });
    }

    public void stopPreview() {
        if (!previewing) return;
        previewing = false;
        previewView = null;
        report(c -> c.onPreviewStopped(this));
    }

    public void startPush(String url) {
        if (destroyed || publishing) return;
        if (TextUtils.isEmpty(url)) {
            AliLiveError error = new AliLiveError(AliLiveError.AliLiveSdkErrorCodePushError, "push url is empty");
            report(c -> {
                c.onLiveSdkError(this, error);
                c.onPushError(error);
            });
            return;
        }
        // Any non-empty URL counts as a started push here, and nothing connects, so an unreachable
        // server never brings the push errors the SDK's engine would report.
        pushUrl = url;
        publishing = true;
        report(c -> {
            c.onLivePushStarted(this);
            c.onPushStart();
        });
    }

    public void stopPush() {
        if (!publishing) return;
        publishing = false;
        report(c -> {
            c.onLivePushStopped(this);
            c.onPushStoped();
        });
    }

    public boolean isPublishing() { return publishing; }

    public void switchCamera() { frontCamera = !frontCamera; }

    public void setDeviceOrientationMode(AliLiveConstants.AliLiveOrientationMode mode) { orientationMode = mode; }

    public void setMute(boolean mute) { this.mute = mute; }

    public void destroy() {
        stopPush();
        stopPreview();
        destroyed = true;
        statusCallback = null;
        statsCallback = null;
        rtsCallback = null;
        networkCallback = null;
    }

    private interface Report {
        void to(AliLiveCallback.StatusCallback callback);
    }

    /** Posts to the status callback set at the time of the call. */
    private void report(Report report) {
        AliLiveCallback.StatusCallback callback = statusCallback;
        if (callback != null) main.post(() -> report.to(callback));
    }
}
