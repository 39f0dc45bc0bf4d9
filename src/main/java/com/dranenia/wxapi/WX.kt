/*
 * Lazily creates one shared WeChat API handle, registers the app id on it, and sends a user-info
 * authorization request for login. Login first runs the install check, which fills the handle and
 * shows a toast prompt when WeChat is missing.
 */
package com.dranenia.wxapi

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dranenia.App
import com.dranenia.R
import com.dranenia.utils.ToastUtils

/**
 * 微信api
 */
class WX {


    companion object {
        /**
         * Shared by all callers; stays null until getWXAPI or wxIsUseful first runs.
         */
        var iwxapi: IWXAPI? = null


        fun getWXAPI(): IWXAPI? {
            if (iwxapi == null) {
                iwxapi = WXAPIFactory.createWXAPI(App.instance.context, "WX_APP_ID_PLACEHOLDER", true)
                iwxapi?.registerApp("WX_APP_ID_PLACEHOLDER")
            }
            return iwxapi
        }

        /**
         * 微信登录
         */
        fun wxLogin(context: Context) {
            if (wxIsUseful(context)) {
                val req = SendAuth.Req()
                req.openId = "WX_APP_ID_PLACEHOLDER"// openId 使用 APPID
                req.scope = "snsapi_userinfo"
                // iwxapi was filled by the wxIsUseful call above, which must run before this send.
                iwxapi?.sendReq(req)
            }
        }

        /**
         * 微信的验证函数
         */
        fun wxIsUseful(context: Context?): Boolean {
            if (null == iwxapi) {
                iwxapi = getWXAPI()
            }
            if (iwxapi?.isWXAppInstalled == true) {
                return true
            }
            val string = context?.resources?.getString(R.string.please_install_wx)
            ToastUtils.toast(context, string)
            return false
        }
    }
}
