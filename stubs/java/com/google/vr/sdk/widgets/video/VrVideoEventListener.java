// Stand-in for the Google VR video widget (com.google.vr.sdk.widgets.video): VrVideoEventListener,
// the widget's callbacks, each doing nothing until overridden.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onCompletion() {
    }

    public void onNewFrame() {
    }
}
