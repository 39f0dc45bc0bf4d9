// Stand-in for the AliLive SDK's engine settings (com.alivc.live.AliLiveConfig).
package com.alivc.live;

/**
 * Holds push settings; the RTMP config is fixed at construction.
 */
public class AliLiveConfig {
    public final AliLiveRTMPConfig rtmpConfig;
    public int videoFPS = 20;
    public AliLiveConstants.AliLiveVideoPushProfile videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_540P;
    public boolean enableHighDefPreview;
    public String accountId;

    public AliLiveConfig(AliLiveRTMPConfig rtmpConfig) {
        this.rtmpConfig = rtmpConfig;
    }
}
