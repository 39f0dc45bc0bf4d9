// Stand-in for the short-video SDK's editor factory (com.aliyun.svideosdk.editor.impl.AliyunEditorFactory).
// The editor opens the project file AliyunIImport wrote. It draws no preview: play keeps a clock
// over the project's length and reports progress (milliseconds) and the end on the main thread.
// compose writes a real movie of the clips (see JpegMovieWriter) on a worker thread and reports
// progress and completion, or an error, on the main thread.
package com.aliyun.svideosdk.editor.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.effect.EffectBean;
import com.aliyun.svideosdk.editor.AliyunIComposeCallBack;
import com.aliyun.svideosdk.editor.AliyunIEditor;
import com.aliyun.svideosdk.editor.EditorCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AliyunEditorFactory {
    public static final int ERROR_PROJECT = -1;
    public static final int ERROR_COMPOSE = -2;

    public static AliyunIEditor creatAliyunEditor(Uri projectUri, EditorCallBack callBack) {
        return new Editor(projectUri, callBack);
    }

    private static final class Editor implements AliyunIEditor {
        private static final long TICK_MS = 100;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final EditorCallBack callBack;
        private final List<JpegMovieWriter.Clip> clips = new ArrayList<>();
        private final List<EffectBean> music = new ArrayList<>();
        private boolean projectRead, playing, destroyed;
        private long durationMs, positionMs, startedAt;
        private int volume;
        private VideoDisplayMode displayMode;
        private SurfaceView displayView;
        private Context context;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!playing || destroyed) return;
                long position = position();
                callBack.onPlayProgress(position, position);
                if (position >= durationMs) {
                    playing = false;
                    positionMs = durationMs;
                    callBack.onEnd(0);
                } else {
                    main.postDelayed(this, TICK_MS);
                }
            }
        };

        Editor(Uri projectUri, EditorCallBack callBack) {
            this.callBack = callBack;
            try {
                JSONObject project = new JSONObject(new String(Files.readAllBytes(new File(projectUri.getPath()).toPath()),
                        StandardCharsets.UTF_8));
                JSONArray list = project.getJSONArray("clips");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    JpegMovieWriter.Clip clip = "video".equals(c.getString("type"))
                            ? JpegMovieWriter.Clip.video(c.getString("source"), c.getLong("start"), c.getLong("end"))
                            : JpegMovieWriter.Clip.image(c.getString("source"), c.getLong("duration"));
                    clips.add(clip);
                    durationMs += clip.durationMs();
                }
                projectRead = true;
            } catch (IOException | JSONException | RuntimeException e) {
                projectRead = false;
            }
        }

        @Override
        public int init(SurfaceView surfaceView, Context context) {
            this.displayView = surfaceView;
            this.context = context;
            main.post(() -> {
                if (destroyed) return;
                if (projectRead) callBack.onDataReady();
                else callBack.onError(ERROR_PROJECT);
            });
            return projectRead ? 0 : ERROR_PROJECT;
        }

        /**
         * Display mode and view are only stored. This editor draws no preview and never reads them
         * again, whereas the SDK editor uses the mode to scale its preview.
         */
        @Override public void setDisplayMode(VideoDisplayMode mode) { displayMode = mode; }
        @Override public void setDisplayView(SurfaceView surfaceView) { displayView = surfaceView; }
        /**
         * The volume is only stored and affects nothing here, unlike the SDK editor, which applies
         * it to the audio it plays.
         */
        @Override public void setVolume(int volume) { this.volume = volume; }
        /**
         * Applied music is only kept in this list, and compose never reads it, so composed movies
         * carry no background music. The SDK editor mixes applied music into its output.
         */
        @Override public int applyMusic(EffectBean bean) { music.add(bean); return 0; }
        @Override public int removeMusic(EffectBean bean) { music.remove(bean); return 0; }
        @Override public long getDuration() { return durationMs; }

        private long position() {
            return playing ? Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - startedAt) : positionMs;
        }

        @Override
        public int play() {
            if (destroyed || !projectRead) return ERROR_PROJECT;
            if (!playing) {
                if (positionMs >= durationMs) positionMs = 0;
                startedAt = SystemClock.uptimeMillis();
                playing = true;
                main.post(tick);
            }
            return 0;
        }

        @Override
        public int pause() {
            positionMs = position();
            playing = false;
            main.removeCallbacks(tick);
            return 0;
        }

        @Override public int resume() { return play(); }

        @Override
        public int replay() {
            pause();
            positionMs = 0;
            return play();
        }

        @Override
        public int seek(long time) {
            positionMs = Math.max(0, Math.min(durationMs, time));
            startedAt = SystemClock.uptimeMillis();
            return 0;
        }

        @Override
        public int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack callback) {
            if (!projectRead) return ERROR_PROJECT;
            // Of the output settings, compose uses only width and height. Frame rate, GOP, CRF,
            // quality, scale mode and codec from the param are ignored, whereas the SDK encoder
            // honours them.
            List<JpegMovieWriter.Clip> parts = new ArrayList<>(clips);
            int width = param == null ? 0 : param.getOutputWidth();
            int height = param == null ? 0 : param.getOutputHeight();
            new Thread(() -> {
                try {
                    JpegMovieWriter.write(parts, width, height, new File(outputPath),
                            percent -> main.post(() -> callback.onComposeProgress(percent)));
                    main.post(callback::onComposeCompleted);
                } catch (IOException | RuntimeException e) {
                    main.post(() -> callback.onComposeError(ERROR_COMPOSE));
                }
            }, "svideo-compose").start();
            return 0;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
            playing = false;
            main.removeCallbacks(tick);
        }
    }
}
