// Stand-in for the player base module's screen helper (com.aliyun.player.aliyunplayerbase.util.ScreenUtils).
package com.aliyun.player.aliyunplayerbase.util;

import android.content.Context;

public class ScreenUtils {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
