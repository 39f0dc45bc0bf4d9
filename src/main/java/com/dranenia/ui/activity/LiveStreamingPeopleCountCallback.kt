/*
 * Receives the Int count of online users in the live room; both handlers are empty.
 */
package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * 获取直播间在线用户人数回调
 */
internal class LiveStreamingPeopleCountCallback : RetrofitCallback<Int>() {

    override fun onSuccess(data: Int?) {
    }

    override fun onFailure(code: Int, errMsg: String) {
    }

}
