/*
 * Adapts Retrofit callbacks for RspModel envelopes into the subclass hooks onSuccess and
 * onFailure(code, message). onResponse rejects HTTP 500 and missing bodies first, then branches on
 * the envelope code. Success codes deliver data unless errorCode says the user is not logged in,
 * token errors open login and fail, and a repeat-order code sets a shared App flag and still
 * succeeds. Transport failures are mapped to codes from the exception text.
 */
package com.dranenia.http

import com.dranenia.App
import com.dranenia.ui.activity.BaseController
import com.dranenia.utils.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RetrofitCallback<T> : Callback<RspModel<T>> {


    val SECCESS_CODE_OK1 = 200


    var SECCESS_CODE_OK2 = 0
        private set

    /**
     * token失效
     */
    val TOKEN_CODE_ERROR = 2233

    /**
     * 错误信息
     */
    val RESULT_ERROR_CODE = 500

    /**
     * 错误信息
     */
    val RESULT_CODE_ERROR = -1

    /**
     * 异常信息
     */
    val RESULT_EXCEPTION_CODE = 555


    val BADGATEWAY_CODE = 502

    val TIMEOUT_CODE = 500

    val JSON_PARSE_EXCEPTION_CODE = 111

    val RESULT_ORDER_REPEAT_CODE=1900420

    val RESULT_ERROR = "服务器异常，请联系管理员"

    val BADGATEWAY = "502 Bad Gateway"

	val TOKEN_ERROR_MSG = "token无效~请登录"

    val RESULT_EXCEPTION_MSG = "网络异常"

    val RESULT_TRANSITION_EXCEPTION_MSG = "转换异常"

    val UNLOGIN = "UNAUTHORIZED_LOGIN" //未登录


    override fun onResponse(call: Call<RspModel<T>>, response: Response<RspModel<T>>) {
        val rspModel = response.body()

        // HTTP 500 is checked before the body, so such responses report code 0 whatever they
        // contain.
        if (response?.code() == RESULT_ERROR_CODE) {
            LogUtils.logE(RESULT_ERROR)
            onFailure(0, "")
            return
        }
        if (rspModel == null) {
            LogUtils.logE(RESULT_EXCEPTION_MSG)
            onFailure(0, "")
            return
        }
        // Cleared on every parsed body, so only the repeat-order branch leaves it true while
        // onSuccess runs.
        App.isConfirmationDetails = false
        when (rspModel.code) {
            // SECCESS_CODE_OK2 is 0 with a private setter, so code 0 also counts as success; if
            // success is false, the call still fails with -1.
            SECCESS_CODE_OK1, SECCESS_CODE_OK2 -> {
                if (rspModel.success) {
                    if (rspModel.errorCode == UNLOGIN) {
                        BaseController.goToLogin()
                    } else {
                        onSuccess(rspModel.data)
                    }
                } else {
                    onFailure(RESULT_CODE_ERROR, rspModel.errorMessage ?: "")
                }
            }
            RESULT_CODE_ERROR -> {

                onFailure(rspModel.code, "")
                LogUtils.logE("error 1")
            }
            RESULT_ORDER_REPEAT_CODE->{ //重复下单
                App.isConfirmationDetails = true
                onSuccess(rspModel.data)
            }
            TOKEN_CODE_ERROR -> {
                //token失效,跳转登录页面
                BaseController.goToLogin()
                onFailure(TOKEN_CODE_ERROR, "")
                LogUtils.logE("error 2")
            }
            else -> {
                onFailure(rspModel.code, "")
                LogUtils.logE("rspModel.code:" + rspModel.code + "  rspModel.msg" + rspModel.msg)
            }
        }
    }


    override fun onFailure(call: Call<RspModel<T>>, t: Throwable) {
        LogUtils.logE("jsonerror: " + t.message)
        // Maps by message text. For example, "failed to connect to host" gives -1, "timeout" gives
        // 500, and anything else gives 111, including a null message, which toString turns into
        // "null".
        if (t.message.toString().contains("failed to connect"))
        {
            onFailure(RESULT_CODE_ERROR, "")
        } else if (t.message.toString().contains("timeout"))
            onFailure(TIMEOUT_CODE, "")
        else
            onFailure(JSON_PARSE_EXCEPTION_CODE, "")
    }


    protected abstract fun onSuccess(data: T?)

    protected abstract fun onFailure(code: Int, errMsg: String)

}
