package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Bugly crash reporting (com.tencent.bugly:crashreport), whose served library reads the
 * device's /proc and calls its own servers. A reporting service is not rebuilt: initialising sends
 * nothing, and crashes go to the platform's handler as usual.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
