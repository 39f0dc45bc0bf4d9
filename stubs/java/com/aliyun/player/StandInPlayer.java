// Stand-in for the native ApsaraVideo player behind AliPlayer and AliListPlayer. It renders
// nothing; it keeps the source, state and settings and calls the listeners on the main thread in a
// player's order: INITIALIZED on setDataSource; on prepare PREPARED, the video size (when known)
// and onPrepared, then start when auto-play is on or start was asked for early; on start STARTED
// and, once per prepared source, onRenderingStart; at the end of a source of known length
// COMPLETION and onCompletion, or from the start again when looping; PAUSED and STOPPED on pause
// and stop. Lengths and sizes are read from local files with MediaMetadataRetriever; streams have
// no known end.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Playback here is only a clock: the surface is kept but never drawn to, and the position is
 * worked out from uptime since start, whereas the SDK's player decodes the source and renders it
 * to the surface.
 */
class StandInPlayer implements AliListPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String traceId;
    private final Map<String, String> sources = new LinkedHashMap<>();
    private PlayerConfig config = new PlayerConfig();
    private boolean autoPlay, loop, startWhenPrepared, firstFrameShown;
    private int preloadCount;
    private Surface surface;
    private String url;
    private int state = IDLE;
    private int generation;
    private long durationMs, positionMs, startedAt;
    private int width, height;
    private float volume = 1f, speed = 1f;

    private OnPreparedListener preparedListener;
    private OnRenderingStartListener renderingStartListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnStateChangedListener stateChangedListener;
    private OnSnapShotListener snapShotListener;
    private OnTrackChangedListener trackChangedListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    private final Runnable endOfSource = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) return;
            if (loop) {
                positionMs = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleEnd();
                return;
            }
            positionMs = durationMs;
            changeState(COMPLETION);
            if (completionListener != null) completionListener.onCompletion();
        }
    };

    /** While playing, the position goes to the info listener every half second as CurrentPosition. */
    private final Runnable positionTick = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) return;
            if (infoListener != null) infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, "", currentPosition()));
            main.postDelayed(this, 500);
        }
    };

    StandInPlayer(Context context, String traceId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.traceId = traceId;
    }

    @Override public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    @Override public boolean isAutoPlay() { return autoPlay; }
    @Override public void setLoop(boolean loop) { this.loop = loop; }
    @Override public boolean isLoop() { return loop; }
    @Override public PlayerConfig getConfig() { return config.copy(); }
    @Override public void setConfig(PlayerConfig config) { if (config != null) this.config = config.copy(); }
    @Override public void setSurface(Surface surface) { this.surface = surface; }
    /**
     * Both are empty here because nothing is drawn, whereas the SDK's player re-lays out or
     * repaints its surface on these calls.
     */
    @Override public void surfaceChanged() { }
    @Override public void redraw() { }

    @Override
    public void setDataSource(UrlSource source) {
        load(source == null ? null : source.getUri());
    }

    private void load(String uri) {
        generation++;
        main.removeCallbacks(endOfSource);
        url = uri;
        positionMs = 0;
        durationMs = 0;
        width = 0;
        height = 0;
        firstFrameShown = false;
        startWhenPrepared = false;
        changeState(INITIALIZED);
    }

    @Override
    public void prepare() {
        final int gen = ++generation;
        main.removeCallbacks(endOfSource);
        // With no source yet there is nothing to prepare: the player stays idle and says nothing
        // (a room re-prepares its small-window player on every resume, with or without a source).
        if (url == null || url.isEmpty()) return;
        // Only local files are read, so a remote URL always reaches PREPARED, even an unreachable
        // one, with no error and a duration of 0 that never completes; the SDK's player opens the
        // stream, reports its length, and calls the error listener when the source cannot be
        // opened.
        readMedia(url);
        post(gen, () -> {
            positionMs = 0;
            firstFrameShown = false;
            changeState(PREPARED);
            if (width > 0 && height > 0 && videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(width, height);
            }
            if (preparedListener != null) preparedListener.onPrepared();
            if ((autoPlay || startWhenPrepared) && state == PREPARED) start();
        });
    }

    @Override
    public void start() {
        if (state == PREPARED || state == PAUSED || state == COMPLETION) {
            if (state == COMPLETION) positionMs = 0;
            startedAt = SystemClock.uptimeMillis();
            changeState(STARTED);
            if (!firstFrameShown) {
                firstFrameShown = true;
                post(generation, () -> {
                    if (renderingStartListener != null) renderingStartListener.onRenderingStart();
                });
            }
            scheduleEnd();
            main.removeCallbacks(positionTick);
            main.post(positionTick);
        } else if (state == INITIALIZED) {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (state != STARTED) return;
        positionMs = Math.min(durationMs > 0 ? durationMs : Long.MAX_VALUE,
                positionMs + SystemClock.uptimeMillis() - startedAt);
        main.removeCallbacks(endOfSource);
        changeState(PAUSED);
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        if (state == IDLE || state == STOPPED) return;
        generation++;
        main.removeCallbacks(endOfSource);
        positionMs = 0;
        firstFrameShown = false;
        changeState(STOPPED);
    }

    @Override
    public void release() {
        generation++;
        main.removeCallbacks(endOfSource);
        state = IDLE;
        url = null;
        sources.clear();
        surface = null;
        preparedListener = null;
        renderingStartListener = null;
        infoListener = null;
        errorListener = null;
        completionListener = null;
        loadingStatusListener = null;
        seekCompleteListener = null;
        stateChangedListener = null;
        snapShotListener = null;
        trackChangedListener = null;
        videoSizeChangedListener = null;
    }

    @Override
    public void seekTo(long position) {
        positionMs = Math.max(0, durationMs > 0 ? Math.min(durationMs, position) : position);
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        post(generation, () -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete();
        });
    }

    @Override public long getDuration() { return durationMs; }
    @Override public void setVolume(float volume) { this.volume = volume; }
    /**
     * Speed and volume are only stored: position and end time still follow real time, so at speed
     * 2 a 10000 ms file still completes 10000 ms after start.
     */
    @Override public void setSpeed(float speed) { this.speed = speed; }

    private long currentPosition() {
        long p = state == STARTED ? positionMs + SystemClock.uptimeMillis() - startedAt : positionMs;
        return durationMs > 0 ? Math.min(durationMs, p) : p;
    }

    @Override public void setPreloadCount(int count) { preloadCount = count; }
    @Override public void addUrl(String url, String uid) { sources.put(uid, url); }
    /**
     * The vid is stored as if it were a URL and later loaded as one; the SDK's player resolves a
     * vid to a play address, using the StsInfo that moveTo ignores here.
     */
    @Override public void addVid(String vid, String uid) { sources.put(uid, vid); }
    @Override public void clear() { sources.clear(); }
    @Override public void moveTo(String uid, StsInfo stsInfo) { moveTo(uid); }

    @Override
    public void moveTo(String uid) {
        String source = sources.get(uid);
        if (source == null) {
            post(++generation, () -> fail(ErrorCode.ERROR_DATASOURCE_EMPTY, "no source added for " + uid));
            return;
        }
        load(source);
        prepare();
    }

    @Override public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    @Override public void setOnRenderingStartListener(OnRenderingStartListener l) { renderingStartListener = l; }
    @Override public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    @Override public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    @Override public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    /**
     * Stored but never called, because this player reports no buffering; the SDK's player reports
     * buffering through this listener.
     */
    @Override public void setOnLoadingStatusListener(OnLoadingStatusListener l) { loadingStatusListener = l; }
    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }
    @Override public void setOnStateChangedListener(OnStateChangedListener l) { stateChangedListener = l; }
    @Override public void setOnSnapShotListener(OnSnapShotListener l) { snapShotListener = l; }
    @Override public void setOnTrackChangedListener(OnTrackChangedListener l) { trackChangedListener = l; }
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { videoSizeChangedListener = l; }

    private void scheduleEnd() {
        main.removeCallbacks(endOfSource);
        if (durationMs > 0) main.postDelayed(endOfSource, Math.max(0, durationMs - positionMs));
    }

    private void changeState(int newState) {
        if (state == newState) return;
        state = newState;
        if (stateChangedListener != null) stateChangedListener.onStateChanged(newState);
    }

    private void fail(ErrorCode code, String msg) {
        changeState(ERROR);
        if (errorListener != null) errorListener.onError(new ErrorInfo(code, msg));
    }

    private void post(final int gen, final Runnable r) {
        main.post(() -> {
            if (gen == generation) r.run();
        });
    }

    /** Reads length and picture size of a local file; streams stay unknown. */
    private void readMedia(String uri) {
        boolean local = uri.startsWith("/") || uri.startsWith("file:") || uri.startsWith("content:");
        if (!local) return;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("/")) r.setDataSource(uri);
            else r.setDataSource(context, Uri.parse(uri));
            durationMs = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // not a readable media file: it plays with no known end
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
