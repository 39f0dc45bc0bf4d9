package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * Server result and error are both ignored, so this request never changes the screen.
 */
class AddLiveOnlineTimeCallback : RetrofitCallback<Int>() {
    override fun onSuccess(data: Int?) {
        // 成功
    }

    override fun onFailure(code: Int, errMsg: String) {
        // 失败
    }
}
