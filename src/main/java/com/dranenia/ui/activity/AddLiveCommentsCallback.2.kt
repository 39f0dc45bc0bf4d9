package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * Both the returned Int and any failure are dropped, so callers get no feedback.
 */
class AddLiveCommentsCallback : RetrofitCallback<Int>() {
    override fun onSuccess(data: Int?) {
    }

    override fun onFailure(code: Int, errMsg: String) {
    }
}
