// Stand-in for the short-video SDK's output settings (com.aliyun.svideosdk.common.struct.common.AliyunVideoParam).
package com.aliyun.svideosdk.common.struct.common;

import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;

public class AliyunVideoParam {
    private int frameRate, gop, crf, outputWidth, outputHeight;
    private float scaleRate;
    private VideoQuality videoQuality;
    private VideoDisplayMode scaleMode;
    private VideoCodecs videoCodec;

    /**
     * Only these four values can be read back in this stub, while the SDK's AliyunVideoParam also
     * has getters for gop, crf, scale rate, quality and codec.
     */
    public int getFrameRate() { return frameRate; }
    public int getOutputWidth() { return outputWidth; }
    public int getOutputHeight() { return outputHeight; }
    public VideoDisplayMode getScaleMode() { return scaleMode; }

    public static class Builder {
        private final AliyunVideoParam p = new AliyunVideoParam();

        public Builder frameRate(int v) { p.frameRate = v; return this; }
        public Builder gop(int v) { p.gop = v; return this; }
        public Builder crf(int v) { p.crf = v; return this; }
        public Builder videoQuality(VideoQuality v) { p.videoQuality = v; return this; }
        public Builder scaleMode(VideoDisplayMode v) { p.scaleMode = v; return this; }
        public Builder scaleRate(float v) { p.scaleRate = v; return this; }
        public Builder outputWidth(int v) { p.outputWidth = v; return this; }
        public Builder outputHeight(int v) { p.outputHeight = v; return this; }
        public Builder videoCodec(VideoCodecs v) { p.videoCodec = v; return this; }
        public AliyunVideoParam build() { return p; }
    }
}
