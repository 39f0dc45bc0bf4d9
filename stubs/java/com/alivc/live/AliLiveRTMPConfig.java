// Stand-in for the AliLive SDK's RTMP push settings (com.alivc.live.AliLiveRTMPConfig).
package com.alivc.live;

public class AliLiveRTMPConfig {
    public int videoInitBitrate;
    public int videoTargetBitrate;
    public int videoMinBitrate;
}
