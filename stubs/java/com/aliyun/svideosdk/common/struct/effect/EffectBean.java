// Stand-in for the short-video SDK's music effect (com.aliyun.svideosdk.common.struct.effect.EffectBean).
package com.aliyun.svideosdk.common.struct.effect;

public class EffectBean {
    private String path;
    private long streamDuration, startTime, streamStartTime;
    private int weight;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getStreamDuration() { return streamDuration; }
    public void setStreamDuration(long v) { streamDuration = v; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long v) { startTime = v; }
    public long getStreamStartTime() { return streamStartTime; }
    public void setStreamStartTime(long v) { streamStartTime = v; }
    public int getWeight() { return weight; }
    public void setWeight(int v) { weight = v; }
}
