// Stand-in for the short-video SDK's start-up registration (com.aliyun.sys.AlivcSdkCore): keeps the
// application context.
package com.aliyun.sys;

import android.content.Context;

public class AlivcSdkCore {
    private static Context context;

    public static void register(Context context) {
        AlivcSdkCore.context = context.getApplicationContext();
    }
}
