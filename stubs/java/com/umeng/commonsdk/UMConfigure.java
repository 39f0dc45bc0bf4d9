package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's common SDK configuration (com.umeng.umsdk:common), whose served jar fails
 * bytecode verification on the JVM. An analytics service is not rebuilt: init only keeps the app key
 * it was given and sends nothing.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
    }
}
