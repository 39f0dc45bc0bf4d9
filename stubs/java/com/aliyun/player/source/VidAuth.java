// Stand-in for the ApsaraVideo vid + play-auth source (com.aliyun.player.source.VidAuth).
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

import java.util.List;

public class VidAuth {
    private String vid, region, playAuth;
    private List<Definition> definition;
    private VidPlayerConfigGen playConfig;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getPlayAuth() { return playAuth; }
    public void setPlayAuth(String playAuth) { this.playAuth = playAuth; }
    public void setDefinition(List<Definition> definition) { this.definition = definition; }
    public void setPlayConfig(VidPlayerConfigGen playConfig) { this.playConfig = playConfig; }
}
