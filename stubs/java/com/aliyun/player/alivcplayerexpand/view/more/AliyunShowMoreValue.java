// Stand-in for the player UI module's settings values (com.aliyun.player.alivcplayerexpand.view.more.AliyunShowMoreValue).
package com.aliyun.player.alivcplayerexpand.view.more;

import com.aliyun.player.IPlayer;

public class AliyunShowMoreValue {
    private float speed = 1.0f;
    private int volume;
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private boolean loop;

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public int getVolume() { return volume; }
    public void setVolume(int volume) { this.volume = volume; }
    public IPlayer.ScaleMode getScaleMode() { return scaleMode; }
    public void setScaleMode(IPlayer.ScaleMode scaleMode) { this.scaleMode = scaleMode; }
    public boolean isLoop() { return loop; }
    public void setLoop(boolean loop) { this.loop = loop; }
}
