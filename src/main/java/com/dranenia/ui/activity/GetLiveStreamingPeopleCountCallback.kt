/*
 * Retrofit callback for an integer result whose success and failure handlers do nothing.
 */
package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

class GetLiveStreamingPeopleCountCallback : RetrofitCallback<Int>() {
    /**
     * The nullable count is dropped, and failures are not reported either.
     */
    override fun onSuccess(data: Int?) {
        // 成功
    }

    override fun onFailure(code: Int, errMsg: String) {
        // 失败
    }
}
