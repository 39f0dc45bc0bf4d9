// Stand-in for the player base module's media-processing credentials answer (com.aliyun.player.aliyunplayerbase.bean.AliyunMps).
package com.aliyun.player.aliyunplayerbase.bean;

public class AliyunMps {
    public static class MpsBean {
        private final String regionId, authInfo, hlsUriToken;
        private final AliyunSts.StsBean akInfo;

        public MpsBean(String regionId, String authInfo, String hlsUriToken, AliyunSts.StsBean akInfo) {
            this.regionId = regionId;
            this.authInfo = authInfo;
            this.hlsUriToken = hlsUriToken;
            this.akInfo = akInfo;
        }

        public String getRegionId() { return regionId; }
        public String getAuthInfo() { return authInfo; }
        public String getHlsUriToken() { return hlsUriToken; }
        public AliyunSts.StsBean getAkInfo() { return akInfo; }
    }
}
