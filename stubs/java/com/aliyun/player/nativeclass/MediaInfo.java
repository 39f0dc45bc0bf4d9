// Stand-in for the ApsaraVideo description of the prepared media (com.aliyun.player.nativeclass.MediaInfo).
package com.aliyun.player.nativeclass;

public class MediaInfo {
    private final String videoId;

    public MediaInfo(String videoId) { this.videoId = videoId; }

    public String getVideoId() { return videoId; }
}
