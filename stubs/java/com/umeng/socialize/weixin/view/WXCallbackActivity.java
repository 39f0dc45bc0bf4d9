// Stand-in for Umeng share's WeChat callback activity (com.umeng.socialize.weixin.view): the base
// of the app's WXEntryActivity; WeChat never calls back here, so it adds nothing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
