/*
 * Receives the Int result of reporting live-room fans; both the success and failure handlers do
 * nothing.
 */
package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * 上报直播间粉丝回调
 */
internal class AddLiveFansCallback : RetrofitCallback<Int>() {

    override fun onSuccess(data: Int?) {
        // 成功
    }

    override fun onFailure(code: Int, errMsg: String) {
        // 失败
    }

}
