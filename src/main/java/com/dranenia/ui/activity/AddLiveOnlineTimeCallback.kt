/*
 * Receives the Int result of reporting live-room online time; the success and failure handlers are
 * both empty.
 */
package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * 上报直播间在线时间的回调
 */
internal class AddLiveOnlineTimeCallback : RetrofitCallback<Int>() {
    override fun onSuccess(data: Int?) {
        // 成功
    }

    override fun onFailure(code: Int, errMsg: String) {
        // 失败
    }
}
