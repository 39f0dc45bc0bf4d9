// Stand-in for the player UI module's stop listener (com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener).
package com.aliyun.player.alivcplayerexpand.listener;

public interface OnStoppedListener {
    void onStop();
}
