// Stand-in for the short-video SDK's editor callback (com.aliyun.svideosdk.editor.EditorCallBack).
// Times are in milliseconds.
package com.aliyun.svideosdk.editor;

public abstract class EditorCallBack {
    public abstract void onEnd(int state);
    public abstract void onError(int errorCode);
    public abstract int onCustomRender(int srcTextureID, int width, int height);
    public abstract int onTextureRender(int srcTextureID, int width, int height);
    public abstract void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);
    public abstract void onDataReady();
}
