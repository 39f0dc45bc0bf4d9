/*
 * Sets up Umeng in a single call. It configures the SDK with PushConstants values, sets the
 * share-platform credentials and creates the share API. It then registers the push agent and, in
 * the main process only, the vendor push channels. The device token arrives later through a
 * callback, so SPUtils lacks it until registration succeeds.
 */
package com.dranenia.push

import android.app.Application
import android.content.Context
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class PushHelper {

    companion object {


        fun init(context: Context) {
            UMConfigure.init(
                context,
                PushConstants.APP_KEY,
                PushConstants.CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET
            )

            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
            PlatformConfig.setQQFileProvider("com.dranenia.fileprovider")
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html")
            PlatformConfig.setWXFileProvider("com.dranenia.fileprovider")

            UMShareAPI.get(context)

            val mPushAgent = PushAgent.getInstance(context)
            // Registration reports its result later, through one of these two callbacks.
            mPushAgent.register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    // The token, which may be null, is stored for later readers. A failed
                    // registration stores nothing.
                    SPUtils.deviceToken = deviceToken
                    LogUtils.logD("deviceToken: $deviceToken")
                }

                override fun onFailure(s: String?, s1: String?) {
                    LogUtils.logE("注册失败：-->" + " s:" + s + ",s1:" + s1)
                }
            })


            // Other processes skip vendor channel registration, yet the configuration and push
            // registration above still run in every process that calls init.
            if (UMUtils.isMainProgress(context)) {
                /**
                 * 注册厂商通道，如需添加厂商，需集成相应依赖，并在 PushConstants 中添加appkey或者id
                 */
                registerDeviceChannel(context)
            }
        }


        /**
         * Registers four vendor channels. The MiPushRegistar and OppoRegister calls take keys from
         * PushConstants. The HuaWeiRegister call takes only the application, and the VivoRegister
         * call takes only the context.
         */
        private fun registerDeviceChannel(context: Context) {
            MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY)
            HuaWeiRegister.register(context.applicationContext as Application)
            OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET)
            VivoRegister.register(context)
        }
    }
}
