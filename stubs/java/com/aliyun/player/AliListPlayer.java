// Stand-in for the ApsaraVideo list player (com.aliyun.player.AliListPlayer): keeps sources by uid
// and switches between them with moveTo.
package com.aliyun.player;

import com.aliyun.player.source.StsInfo;

public interface AliListPlayer extends AliPlayer {
    void setPreloadCount(int count);
    void addUrl(String url, String uid);
    void addVid(String vid, String uid);
    void clear();
    void moveTo(String uid);
    void moveTo(String uid, StsInfo stsInfo);
}
