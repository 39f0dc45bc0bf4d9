// Stand-in for the AliLive SDK's beauty filter switch (com.alivc.live.AliLiveBeautyManager).
package com.alivc.live;

public class AliLiveBeautyManager {
    public enum EnableType { Basic, Off }

    private EnableType enabled = EnableType.Off;

    public void enable(EnableType type) { enabled = type; }

    public EnableType getEnabled() { return enabled; }
}
