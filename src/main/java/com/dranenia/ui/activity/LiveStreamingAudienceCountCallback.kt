/*
 * Receives the Int count of viewers watching the stream; neither handler does anything.
 */
package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * 直播观看的观众数量回调
 */
internal class LiveStreamingAudienceCountCallback : RetrofitCallback<Int>() {

    override fun onSuccess(data: Int?) {
    }

    override fun onFailure(code: Int, errMsg: String) {
    }

}
