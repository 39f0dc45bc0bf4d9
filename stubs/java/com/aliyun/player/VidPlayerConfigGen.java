// Stand-in for the ApsaraVideo per-source play settings (com.aliyun.player.VidPlayerConfigGen).
package com.aliyun.player;

public class VidPlayerConfigGen {
    private int previewTime;

    public int getPreviewTime() { return previewTime; }

    public void setPreviewTime(int previewTime) { this.previewTime = previewTime; }
}
