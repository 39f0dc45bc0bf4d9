// Stand-in for the ApsaraVideo media-processing source (com.aliyun.player.source.VidMps).
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

import java.util.List;

public class VidMps {
    private String mediaId, region, accessKeyId, accessKeySecret, securityToken, authInfo, hlsUriToken;
    private List<Definition> definition;
    private VidPlayerConfigGen playConfig;

    public String getMediaId() { return mediaId; }
    public void setMediaId(String v) { mediaId = v; }
    public String getRegion() { return region; }
    public void setRegion(String v) { region = v; }
    public String getAccessKeyId() { return accessKeyId; }
    public void setAccessKeyId(String v) { accessKeyId = v; }
    public String getAccessKeySecret() { return accessKeySecret; }
    public void setAccessKeySecret(String v) { accessKeySecret = v; }
    public String getSecurityToken() { return securityToken; }
    public void setSecurityToken(String v) { securityToken = v; }
    public void setAuthInfo(String v) { authInfo = v; }
    public void setHlsUriToken(String v) { hlsUriToken = v; }
    public void setDefinition(List<Definition> definition) { this.definition = definition; }
    public void setPlayConfig(VidPlayerConfigGen playConfig) { this.playConfig = playConfig; }
}
