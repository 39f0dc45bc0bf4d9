// Stand-in for the ApsaraVideo live + STS source (com.aliyun.player.source.LiveSts).
package com.aliyun.player.source;

public class LiveSts {
    private String url, region, accessKeyId, accessKeySecret, securityToken, domain, app, stream;

    public String getUrl() { return url; }
    public void setUrl(String v) { url = v; }
    public String getRegion() { return region; }
    public void setRegion(String v) { region = v; }
    public String getAccessKeyId() { return accessKeyId; }
    public void setAccessKeyId(String v) { accessKeyId = v; }
    public String getAccessKeySecret() { return accessKeySecret; }
    public void setAccessKeySecret(String v) { accessKeySecret = v; }
    public String getSecurityToken() { return securityToken; }
    public void setSecurityToken(String v) { securityToken = v; }
    public String getDomain() { return domain; }
    public void setDomain(String v) { domain = v; }
    public String getApp() { return app; }
    public void setApp(String v) { app = v; }
    public String getStream() { return stream; }
    public void setStream(String v) { stream = v; }
}
