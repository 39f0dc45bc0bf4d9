// Stand-in for Umeng share's UMShareAPI (a third-party sign-in service; no platform app here).
// getPlatformInfo and doOauthVerify sign in with the account that the system property
// dranenia.social.account gives: key=value pairs split by ';', the profile keys the app reads, e.g.
// "openid=o-1001;name=Ann;iconurl=http://127.0.0.1:8080/a.png;gender=0;access_token=t-1"
// ("uid" and "id" default to openid). The listener gets onStart, then onComplete with those pairs,
// or onError when the property is unset or empty; on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final String ACCOUNT_PROPERTY = "dranenia.social.account";
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_GET_PROFILE, listener);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_AUTHORIZE, listener);
    }

    /** No platform activity ever answers here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        String account = System.getProperty(ACCOUNT_PROPERTY, "").trim();
        Map<String, String> data = new HashMap<>();
        for (String pair : account.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) data.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        if (data.containsKey("openid")) {
            data.putIfAbsent("uid", data.get("openid"));
            data.putIfAbsent("id", data.get("openid"));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (data.isEmpty()) {
                listener.onError(platform, action, new IllegalStateException("no account set in " + ACCOUNT_PROPERTY));
            } else {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
