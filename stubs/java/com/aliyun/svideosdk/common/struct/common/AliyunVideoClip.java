// Stand-in for the short-video SDK's video clip (com.aliyun.svideosdk.common.struct.common.AliyunVideoClip):
// a source file and the part of it to use, in milliseconds.
package com.aliyun.svideosdk.common.struct.common;

public class AliyunVideoClip {
    private String source;
    private long startTime, endTime;

    public String getSource() { return source; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }

    public static class Builder {
        private final AliyunVideoClip c = new AliyunVideoClip();

        public Builder source(String v) { c.source = v; return this; }
        public Builder startTime(long v) { c.startTime = v; return this; }
        public Builder startTime(int v) { c.startTime = v; return this; }
        public Builder endTime(long v) { c.endTime = v; return this; }
        public Builder endTime(int v) { c.endTime = v; return this; }
        public AliyunVideoClip build() { return c; }
    }
}
