// Stand-in for the ApsaraVideo player interface (com.aliyun.player.IPlayer): the calls and
// listener types the app uses. The native player is not available on the JVM; see AliPlayerFactory.
package com.aliyun.player;

import android.graphics.Bitmap;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;

public interface IPlayer {
    int IDLE = 0;
    int INITIALIZED = 1;
    int PREPARED = 2;
    int STARTED = 3;
    int PAUSED = 4;
    int STOPPED = 5;
    int COMPLETION = 6;
    int ERROR = 7;

    enum ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL }

    void setAutoPlay(boolean autoPlay);
    boolean isAutoPlay();
    void setLoop(boolean loop);
    boolean isLoop();
    PlayerConfig getConfig();
    void setConfig(PlayerConfig config);
    void setSurface(Surface surface);
    void surfaceChanged();
    void redraw();
    void setDataSource(UrlSource source);
    void prepare();
    void start();
    void pause();
    void stop();
    void release();
    void seekTo(long position);
    long getDuration();
    void setVolume(float volume);
    void setSpeed(float speed);

    void setOnPreparedListener(OnPreparedListener l);
    void setOnRenderingStartListener(OnRenderingStartListener l);
    void setOnInfoListener(OnInfoListener l);
    void setOnErrorListener(OnErrorListener l);
    void setOnCompletionListener(OnCompletionListener l);
    void setOnLoadingStatusListener(OnLoadingStatusListener l);
    void setOnSeekCompleteListener(OnSeekCompleteListener l);
    void setOnStateChangedListener(OnStateChangedListener l);
    void setOnSnapShotListener(OnSnapShotListener l);
    void setOnTrackChangedListener(OnTrackChangedListener l);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    interface OnPreparedListener { void onPrepared(); }
    interface OnRenderingStartListener { void onRenderingStart(); }
    interface OnInfoListener { void onInfo(InfoBean infoBean); }
    interface OnErrorListener { void onError(ErrorInfo errorInfo); }
    interface OnCompletionListener { void onCompletion(); }
    interface OnLoadingStatusListener {
        void onLoadingBegin();
        void onLoadingProgress(int percent, float netSpeed);
        void onLoadingEnd();
    }
    interface OnSeekCompleteListener { void onSeekComplete(); }
    interface OnStateChangedListener { void onStateChanged(int newState); }
    interface OnSnapShotListener { void onSnapShot(Bitmap bitmap, int width, int height); }
    interface OnTrackChangedListener {
        void onChangedSuccess(TrackInfo trackInfo);
        void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo);
    }
    interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height); }
    interface OnSeiDataListener { void onSeiData(int type, byte[] data); }
}
