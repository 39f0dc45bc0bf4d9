// Stand-in for the short-video SDK's still-image clip (com.aliyun.svideosdk.common.struct.common.AliyunImageClip):
// a picture shown for a duration in milliseconds.
package com.aliyun.svideosdk.common.struct.common;

public class AliyunImageClip {
    private String source;
    private long duration;

    public String getSource() { return source; }
    public long getDuration() { return duration; }

    public static class Builder {
        private final AliyunImageClip c = new AliyunImageClip();

        public Builder source(String v) { c.source = v; return this; }
        public Builder duration(long v) { c.duration = v; return this; }
        public Builder duration(int v) { c.duration = v; return this; }
        public AliyunImageClip build() { return c; }
    }
}
