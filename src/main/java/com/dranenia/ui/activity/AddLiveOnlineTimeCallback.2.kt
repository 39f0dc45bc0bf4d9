package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * Success data and failure details are both discarded without logging.
 */
class AddLiveOnlineTimeCallback : RetrofitCallback<Int>() {
    override fun onSuccess(data: Int?) {
    }

    override fun onFailure(code: Int, errMsg: String) {
    }
}
