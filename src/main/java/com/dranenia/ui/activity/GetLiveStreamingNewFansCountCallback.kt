/*
 * Callback for an Int result whose success and failure handlers both do nothing.
 */
package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

class GetLiveStreamingNewFansCountCallback : RetrofitCallback<Int>() {
    override fun onSuccess(data: Int?) {
    }

    override fun onFailure(code: Int, errMsg: String) {
    }
}
