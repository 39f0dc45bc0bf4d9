package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' page tracking (com.umeng.umsdk:common). An analytics service is not
 * rebuilt: page starts and ends are accepted and reported nowhere.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
