// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): VideoAllCallBack, the player's event
// callback type (the stand-in player plays nothing and reports no events).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
