// Stand-in for the AliLive SDK's report type com.alivc.live.bean.AliLiveResult (passed to callbacks; no fields are read).
package com.alivc.live.bean;

public class AliLiveResult {
}
