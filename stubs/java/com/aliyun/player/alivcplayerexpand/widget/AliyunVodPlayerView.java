// Stand-in for the player UI module's player view (com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView):
// a surface bound to a stand-in AliPlayer. It plays the sources it is given, passes the player's
// prepared, first-frame, completion and error events to the app's listeners, reports a stop to
// OnStoppedListener, and keeps the settings the app reads back (speed, volume, scale, loop,
// brightness, tracks). Its on-screen controls and gestures are not drawn, so the control
// listeners are only kept.
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayerbase.view.tipsview.OnTipsViewBackClickListener;
import com.aliyun.player.aliyunplayerbase.view.tipsview.TipsView;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.LiveSts;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;

import java.util.EnumMap;
import java.util.Map;

public class AliyunVodPlayerView extends FrameLayout {
    public interface OnOrientationChangeListener { void orientationChange(boolean from, AliyunScreenMode currentMode); }
    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);
        void onNetUnConnected();
    }
    public interface OnFinishListener { void onFinishClick(); }
    public interface OnSeekStartListener { void onSeekStart(int position); }
    public interface OnPlayStateBtnClickListener { void onPlayBtnClick(int playerState); }
    public interface OnTimeExpiredErrorListener { void onTimeExpiredError(); }
    public interface OnScreenBrightnessListener { void onScreenBrightness(int brightness); }
    public interface OnSoftKeyHideListener {
        void softKeyHide();
        void onClickPaint();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<TrackInfo.Type, TrackInfo> currentTracks = new EnumMap<>(TrackInfo.Type.class);
    private AliPlayer player;
    private String uri, videoId, danmaku;
    private MediaInfo mediaInfo;
    private Theme theme;
    private boolean onlyFullScreen, netWatch, replayShown;
    private int screenBrightness;
    private float speed = 1.0f, volume = 1.0f;
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;

    private IPlayer.OnPreparedListener preparedListener;
    private IPlayer.OnCompletionListener completionListener;
    private IPlayer.OnRenderingStartListener firstFrameListener;
    private IPlayer.OnTrackChangedListener trackChangedListener;
    private IPlayer.OnSeekCompleteListener seekCompleteListener;
    private IPlayer.OnErrorListener errorListener;
    private IPlayer.OnInfoListener infoListener;
    private IPlayer.OnSeiDataListener seiDataListener;
    private OnStoppedListener stoppedListener;
    private NetConnectedListener netConnectedListener;
    private OnOrientationChangeListener orientationChangeListener;
    private OnTimeExpiredErrorListener timeExpiredErrorListener;
    private ControlView.OnShowMoreClickListener showMoreClickListener;
    private ControlView.OnTrackInfoClickListener trackInfoClickListener;
    private OnPlayStateBtnClickListener playStateBtnClickListener;
    private OnSeekStartListener seekStartListener;
    private OnFinishListener finishListener;
    private OnScreenBrightnessListener screenBrightnessListener;
    private OnSoftKeyHideListener softKeyHideListener;
    private TipsView.OnTipClickListener tipClickListener;
    private OnTipsViewBackClickListener tipsViewBackClickListener;

    public AliyunVodPlayerView(Context context) { this(context, null); }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        player = AliPlayerFactory.createAliPlayer(context);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) { if (player != null) player.setSurface(holder.getSurface()); }
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) { if (player != null) player.surfaceChanged(); }
            @Override public void surfaceDestroyed(SurfaceHolder holder) { if (player != null) player.setSurface(null); }
        });
        player.setOnPreparedListener(() -> {
            mediaInfo = new MediaInfo(videoId);
            if (preparedListener != null) preparedListener.onPrepared();
        });
        player.setOnRenderingStartListener(() -> { if (firstFrameListener != null) firstFrameListener.onRenderingStart(); });
        player.setOnCompletionListener(() -> { if (completionListener != null) completionListener.onCompletion(); });
        player.setOnErrorListener(e -> { if (errorListener != null) errorListener.onError(e); });
        player.setOnInfoListener(i -> { if (infoListener != null) infoListener.onInfo(i); });
        player.setOnSeekCompleteListener(() -> { if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(); });
        player.setOnStateChangedListener(s -> { if (s == IPlayer.STOPPED && stoppedListener != null) stoppedListener.onStop(); });
    }

    private void play(String source, String vid) {
        uri = source;
        videoId = vid;
        mediaInfo = null;
        replayShown = false;
        reTry();
    }

    /**
     * Each of these four setters opens the source's url, vid or media id as a plain URL and leaves
     * its credentials unused, whereas the module's view passes the LiveSts, VidSts, VidAuth or
     * VidMps source itself to the player.
     */
    public void setLiveStsDataSource(LiveSts sts) { play(sts.getUrl(), null); }
    public void setVidSts(VidSts sts) { play(sts.getVid(), sts.getVid()); }
    public void setAuthInfo(VidAuth auth) { play(auth.getVid(), auth.getVid()); }
    public void setVidMps(VidMps mps) { play(mps.getMediaId(), mps.getMediaId()); }

    public void reTry() {
        if (player == null) return;
        UrlSource source = new UrlSource();
        source.setUri(uri);
        player.setDataSource(source);
        player.prepare();
    }

    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        if (player != null) player.release();
        player = null;
    }

    public MediaInfo getMediaInfo() { return mediaInfo; }
    public void setAutoPlay(boolean autoPlay) { if (player != null) player.setAutoPlay(autoPlay); }
    public void setLoop(boolean loop) { if (player != null) player.setLoop(loop); }
    public boolean isLoop() { return player != null && player.isLoop(); }
    public void setTheme(Theme theme) { this.theme = theme; }
    public void needOnlyFullScreenPlay(boolean only) { onlyFullScreen = only; }
    /**
     * Does nothing in this stub, whereas the module's view turns on the player's native logging
     * here.
     */
    public void enableNativeLog() { }
    public void startNetWatch() { netWatch = true; }
    public void setmDanmaku(String text) { danmaku = text; }
    /**
     * showReplay and startNetWatch only set a flag here, where the module's view shows its replay
     * tip and starts watching the network; so in this stub NetConnectedListener is never called.
     */
    public void showReplay() { replayShown = true; }
    public int getScreenBrightness() { return screenBrightness; }
    public void setScreenBrightness(int brightness) { screenBrightness = brightness; }
    /**
     * Speed, volume and scale mode are only stored and read back here and never reach the player,
     * whereas the module's view applies each of them to its player.
     */
    public float getCurrentSpeed() { return speed; }
    public void changeSpeed(SpeedValue value) { speed = value.getValue(); }
    public float getCurrentVolume() { return volume; }
    public void setCurrentVolume(float volume) { this.volume = volume; }
    public IPlayer.ScaleMode getScaleMode() { return scaleMode; }
    public void setScaleMode(IPlayer.ScaleMode mode) { scaleMode = mode; }

    public TrackInfo currentTrack(TrackInfo.Type type) { return currentTracks.get(type); }

    /**
     * The choice is only recorded and success is posted at once, whereas the module's view asks
     * the player to switch tracks and reports the outcome from the player's own track callback.
     */
    public void selectTrack(TrackInfo info) {
        if (info == null) return;
        currentTracks.put(info.getType(), info);
        main.post(() -> { if (trackChangedListener != null) trackChangedListener.onChangedSuccess(info); });
    }

    public void selectAutoBitrateTrack() {
        selectTrack(new TrackInfo(TrackInfo.Type.TYPE_VIDEO, "auto"));
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener l) { preparedListener = l; }
    public void setOnCompletionListener(IPlayer.OnCompletionListener l) { completionListener = l; }
    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener l) { firstFrameListener = l; }
    public void setOnTrackChangedListener(IPlayer.OnTrackChangedListener l) { trackChangedListener = l; }
    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener l) { seekCompleteListener = l; }
    public void setOnErrorListener(IPlayer.OnErrorListener l) { errorListener = l; }
    public void setOnInfoListener(IPlayer.OnInfoListener l) { infoListener = l; }
    public void setOutOnSeiDataListener(IPlayer.OnSeiDataListener l) { seiDataListener = l; }
    public void setOnStoppedListener(OnStoppedListener l) { stoppedListener = l; }
    public void setNetConnectedListener(NetConnectedListener l) { netConnectedListener = l; }
    public void setOrientationChangeListener(OnOrientationChangeListener l) { orientationChangeListener = l; }
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener l) { timeExpiredErrorListener = l; }
    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener l) { showMoreClickListener = l; }
    public void setOnTrackInfoClickListener(ControlView.OnTrackInfoClickListener l) { trackInfoClickListener = l; }
    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener l) { playStateBtnClickListener = l; }
    public void setOnSeekStartListener(OnSeekStartListener l) { seekStartListener = l; }
    public void setOnFinishListener(OnFinishListener l) { finishListener = l; }
    public void setOnScreenBrightness(OnScreenBrightnessListener l) { screenBrightnessListener = l; }
    public void setSoftKeyHideListener(OnSoftKeyHideListener l) { softKeyHideListener = l; }
    public void setOnTipClickListener(TipsView.OnTipClickListener l) { tipClickListener = l; }
    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener l) { tipsViewBackClickListener = l; }
}
