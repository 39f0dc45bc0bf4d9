// Stand-in for the AliLive SDK's report type com.alivc.live.bean.AliLiveRemoteAudioStats (passed to callbacks; no fields are read).
package com.alivc.live.bean;

public class AliLiveRemoteAudioStats {
}
