/*
 * Retrofit callback for an integer result whose success and failure handlers both do nothing.
 */
package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

class GetLiveStreamingAudienceCountCallback : RetrofitCallback<Int>() {
    /**
     * The nullable count is received but not used.
     */
    override fun onSuccess(data: Int?) {
        // 成功
    }

    override fun onFailure(code: Int, errMsg: String) {
        // 失败
    }
}
