// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): GSYVideoManager. The stand-in players play
// nothing, so there is nothing to release.
package com.shuyu.gsyvideoplayer;

public final class GSYVideoManager {
    private GSYVideoManager() {
    }

    public static void releaseAllVideos() {
    }
}
