// Stand-in for the short-video SDK's editor (com.aliyun.svideosdk.editor.AliyunIEditor); made by
// AliyunEditorFactory. Times are in milliseconds.
package com.aliyun.svideosdk.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.effect.EffectBean;

public interface AliyunIEditor {
    int init(SurfaceView surfaceView, Context context);
    void setDisplayMode(VideoDisplayMode mode);
    void setDisplayView(SurfaceView surfaceView);
    void setVolume(int volume);
    int applyMusic(EffectBean music);
    int removeMusic(EffectBean music);
    int play();
    int pause();
    int resume();
    int replay();
    int seek(long time);
    long getDuration();
    int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack callback);
    void onDestroy();
}
