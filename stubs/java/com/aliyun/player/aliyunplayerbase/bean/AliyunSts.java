// Stand-in for the player base module's STS credentials answer (com.aliyun.player.aliyunplayerbase.bean.AliyunSts).
package com.aliyun.player.aliyunplayerbase.bean;

public class AliyunSts {
    public static class StsBean {
        private final String accessKeyId, securityToken, accessKeySecret;

        public StsBean(String accessKeyId, String securityToken, String accessKeySecret) {
            this.accessKeyId = accessKeyId;
            this.securityToken = securityToken;
            this.accessKeySecret = accessKeySecret;
        }

        public String getAccessKeyId() { return accessKeyId; }
        public String getSecurityToken() { return securityToken; }
        public String getAccessKeySecret() { return accessKeySecret; }
    }
}
