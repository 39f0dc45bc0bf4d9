/*
 * Starts Alipay and WeChat payments and asks the server for payment data. aliPay runs the SDK call
 * on a new thread and hands the result to the caller's Handler with what set to SDK_PAY_FLAG, so
 * the Handler must check that value. wxPay builds the shared IWXAPI on first use and reuses it
 * after that. pay sends its request through the project's Retrofit service and shows failures as a
 * toast.
 */
package com.dranenia.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dranenia.bean.PayInfo
import com.dranenia.http.HttpUtils
import com.dranenia.http.PayRsp
import com.dranenia.http.RetrofitCallback

class PayUtils {

    companion object {
        /**
         * Set by the first wxPay call and reused by every later one.
         */
        var wxPai: IWXAPI? = null
        val SDK_PAY_FLAG = 0x0001

        fun aliPay(orderInfo: String?, activity: Activity, mHandler: Handler) {

            // payV2 blocks until the payment flow ends, so it runs off the main thread and reports
            // back only through mHandler.
            val runnable = Runnable {
                // 构造PayTask 对象
                val payTask = PayTask(activity)
                // 调用支付接口，获取支付结果
                val result = payTask.payV2(orderInfo, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }
            val payThread = Thread(runnable)
            payThread.start()

        }

        fun wxPay(payInfo: PayInfo?, activity: Activity) {
            //微信支付
            if (wxPai == null)
                wxPai = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false)
            if (!wxPai!!.isWXAppInstalled) {
                ToastUtils.toast(activity, "您尚未安装微信，请下载安装微信")
                return
            }
            val req = PayReq()
            // If payInfo is null, an empty PayReq is still sent.
            if (payInfo != null) {
                req.appId = payInfo.appid
                req.nonceStr = payInfo.nonceStr
                req.partnerId = payInfo.partnerid
                req.sign = payInfo.paySign
                req.prepayId = payInfo.prepayid
                req.timeStamp = payInfo.timeStamp
                req.packageValue = payInfo.packageValue
            }
            LogUtils.logE("wxPay  ${GsonUtils.toJson(payInfo)}")
            wxPai?.sendReq(req)
        }

        fun pay(context: Context?, orderNo: String?, payType: String) {
            HttpUtils.retrofit.pay(com.dranenia.http.PayReq("", "orderNo", "payType")).enqueue(object : RetrofitCallback<PayRsp>() {
                override fun onSuccess(data: PayRsp?) {
                    data?.apply {
                        context?.apply {

                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // context must be an Activity here; the cast throws for anything else,
                    // including null.
                    ToastUtils.toast(context as Activity, errMsg)
                }
            })
        }
    }
}
