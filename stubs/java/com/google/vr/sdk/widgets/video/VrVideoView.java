// Stand-in for the Google VR video widget (com.google.vr.sdk.widgets.video): VrVideoView, a plain view
// in the 360° player's place. It renders and plays nothing: loading a video reports onLoadSuccess (or
// onLoadError for an address without scheme) on the UI thread after loadVideo returns, a tap reports
// onClick, a new display mode reports onDisplayModeChanged, and seekTo moves the reported position.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class VrVideoView extends FrameLayout {
    private VrVideoEventListener listener;
    private int displayMode = 1;
    private long position;
    private boolean shutdown;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick();
        });
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    public void loadVideo(final Uri uri, Options options) throws IOException {
        position = 0;
        post(() -> {
            if (listener == null || shutdown) return;
            if (uri == null || uri.getScheme() == null) listener.onLoadError("Cannot load video " + uri);
            else listener.onLoadSuccess();
        });
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int mode) {
        boolean changed = mode != displayMode;
        displayMode = mode;
        if (changed && listener != null) listener.onDisplayModeChanged(mode);
    }

    public void playVideo() {
    }

    public void pauseVideo() {
    }

    public void pauseRendering() {
    }

    public void shutdown() {
        shutdown = true;
    }

    /** Nothing is played, so the length is unknown: 0. */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, positionMs);
    }

    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;

        public int inputType = TYPE_MONO;
        public int inputFormat = FORMAT_DEFAULT;
    }
}
