// Stand-in for the player base module's media-processing credentials answer (com.aliyun.player.aliyunplayerbase.bean.AliyunMps).
package com.aliyun.player.aliyunplayerbase.bean;

public class AliyunMps {
    public static class MpsBean {
        private final String regionId, authInfo, hlsUriToken;
        private final AkInfo akInfo;

        public MpsBean(String regionId, String authInfo, String hlsUriToken, AkInfo akInfo) {
            this.regionId = regionId;
            this.authInfo = authInfo;
            this.hlsUriToken = hlsUriToken;
            this.akInfo = akInfo;
        }

        public String getRegionId() { return regionId; }
        public String getAuthInfo() { return authInfo; }
        public String getHlsUriToken() { return hlsUriToken; }
        public AkInfo getAkInfo() { return akInfo; }

        public static class AkInfo {
            private final String accessKeyId, securityToken, accessKeySecret;

            public AkInfo(String accessKeyId, String securityToken, String accessKeySecret) {
                this.accessKeyId = accessKeyId;
                this.securityToken = securityToken;
                this.accessKeySecret = accessKeySecret;
            }

            public String getAccessKeyId() { return accessKeyId; }
            public String getSecurityToken() { return securityToken; }
            public String getAccessKeySecret() { return accessKeySecret; }
        }
    }
}
