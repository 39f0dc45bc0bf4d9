/*
 * Receives the Int result of adding a live-room comment; both the success and failure handlers are
 * empty.
 */
package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * 添加直播间评论的回调
 */
internal class AddLiveCommentsCallback : RetrofitCallback<Int>() {

    override fun onSuccess(data: Int?) {
        // 成功
    }

    override fun onFailure(code: Int, errMsg: String) {
        // 失败
    }

}
