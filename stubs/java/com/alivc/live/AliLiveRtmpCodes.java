// Stand-in for the RTMP reconnect codes and network quality levels of the AliLive SDK, which
// LivePushController names without qualification (brought in with one star import there).
package com.alivc.live;

public final class AliLiveRtmpCodes {
    public enum RTMP_QUALITY_SCORE { EXCELLENT, GOOD, POOR, BAD }

    public static final int ERROR_CODE_RECONNECT = 1001;
    public static final int ERROR_RECONNECT_SUCESS = 1002;
    public static final int ERROR_RECONNECT_RETRY = 1003;
    public static final int ERROR_RECONNECT_GET_IP_2_MANY = 1004;

    private AliLiveRtmpCodes() {
    }
}
