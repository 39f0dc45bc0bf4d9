// Stand-in for the AliLive SDK's report type com.alivc.live.bean.AliLiveStats (passed to callbacks; no fields are read).
package com.alivc.live.bean;

public class AliLiveStats {
}
