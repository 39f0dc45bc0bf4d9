package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * The returned count is dropped, and failures are silent.
 */
class GetLiveStreamingPeopleCountCallback : RetrofitCallback<Int>() {
    override fun onSuccess(data: Int?) {
        // 成功
    }

    override fun onFailure(code: Int, errMsg: String) {
        // 失败
    }
}
