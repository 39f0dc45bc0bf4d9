/*
 * Exposes the Umeng WeChat callback activity in this package, adding no behaviour.
 */
package com.dranenia.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {

}
