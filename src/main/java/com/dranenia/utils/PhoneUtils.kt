package com.dranenia.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * 打开拨号界面联系客服，不直接拨出，不需要CALL_PHONE权限。
 */
class PhoneUtils {

    companion object {
        /**
         * 客服电话，没有时拨号界面不带号码。
         */
        private const val KEFU_PHONE = ""

        fun callPhone(activity: Activity) {
            dial(activity, KEFU_PHONE)
        }

        fun callKefuPhone(activity: Activity) {
            dial(activity, KEFU_PHONE)
        }

        private fun dial(activity: Activity, phone: String) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }
}
