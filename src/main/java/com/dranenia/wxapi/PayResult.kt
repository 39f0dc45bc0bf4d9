/*
 * Groups integer result codes for WeChat payment success, cancellation, failure and user
 * registration success.
 */
package com.dranenia.wxapi

object PayResult {
    /**
     * 支付成功
     */
    const val PAY_WX_SUCCESS = 100
    /**
     * 支付取消
     */
    const val PAY_WX_CANCLE = 101
    /**
     * 支付失败
     */
    const val PAY_WX_FAILS = 102

    /**
     * 注册成功
     */
    const val USER_REGISTER_SUCCESS = 105

}
