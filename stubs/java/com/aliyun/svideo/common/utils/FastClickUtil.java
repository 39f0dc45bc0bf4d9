// Stand-in for the short-video SDK's repeated-tap guard (com.aliyun.svideo.common.utils.FastClickUtil):
// true when the previous call was less than 500 ms ago.
package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

public class FastClickUtil {
    private static final long INTERVAL_MS = 500;
    private static long last = -INTERVAL_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - last < INTERVAL_MS;
        last = now;
        return fast;
    }
}
