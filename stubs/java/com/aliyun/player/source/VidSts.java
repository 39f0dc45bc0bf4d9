// Stand-in for the ApsaraVideo vid + STS source (com.aliyun.player.source.VidSts).
package com.aliyun.player.source;

/**
 * Only the vid can be read back in this stub, while the SDK's VidSts also has getters for the key
 * id, secret, token and region.
 */
public class VidSts {
    private String vid, accessKeyId, accessKeySecret, securityToken, region;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public void setAccessKeyId(String v) { accessKeyId = v; }
    public void setAccessKeySecret(String v) { accessKeySecret = v; }
    public void setSecurityToken(String v) { securityToken = v; }
    public void setRegion(String v) { region = v; }
}
