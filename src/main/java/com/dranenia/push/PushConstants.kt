/*
 * Holds configuration strings in a companion object. PushHelper reads some of them when it
 * initialises the SDK and registers the vendor push channels.
 */
package com.dranenia.push

class PushConstants {

    companion object {
        /**
         * PushHelper.init passes this as the app key to UMConfigure.init.
         */
        val APP_KEY = "YOUR_UMENG_APP_KEY"

        val UM_ONE_LOGIN_SIGN = "YOUR_UM_ONE_LOGIN_SIGN"

        val UM_ONE_LOGIN_KEY =
            "YOUR_UM_ONE_LOGIN_KEY"

        /**
         * This is a var, unlike the val entries, so it can be reassigned at runtime.
         */
        var UM_ONE_LOGIN_KEY2 =
            "YOUR_UM_ONE_LOGIN_KEY2"

        var AppCode = "YOUR_APP_CODE"
        /**
         * It starts equal to APP_KEY, but PushHelper reads APP_KEY, so reassigning appKey does not
         * change initialisation.
         */
        var appKey: String = "YOUR_UMENG_APP_KEY"
        /**
         * 信息推送的 sercket
         */
        val MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
        /**
         * 渠道
         */
        val CHANNEL = "Umeng"

        /**
         * MiPushRegistar.register receives this together with MI_KEY, and only in the main
         * process.
         */
        val MI_ID = "YOUR_MI_APP_ID"

        val MI_KEY = "YOUR_MI_APP_KEY"

        //填写您在魅族后台APP对应的app id
        val MEI_ZU_ID = "填写您在魅族后台APP对应的app id"

        //填写您在魅族后台APP对应的app key
        val MEI_ZU_KEY = "填写您在魅族后台APP对应的app key"

        //填写您在OPPO后台APP对应的app key
        val OPPO_KEY = "YOUR_OPPO_APP_KEY"

        //填写您在OPPO后台APP对应的app secret
        val OPPO_SECRET = "YOUR_OPPO_APP_SECRET"

        //填写您在华为后台APP对应的app id
        val HUA_WEI_KEY = ""

        //填写您在华为后台APP对应的app secret
        val HUA_WEI_SECRET = ""

        //填写您在VIVO后台APP对应的app key
        val VIVO_KEY = ""

        //填写您在VIVO后台APP对应的app secret
        val VIVO_SECRET = ""
    }


}
