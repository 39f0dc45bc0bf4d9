package com.dranenia.ui.activity

import com.dranenia.http.RetrofitCallback

/**
 * The result count and any error code are ignored by this callback.
 */
class AddLiveFansCallback : RetrofitCallback<Int>() {
    override fun onSuccess(data: Int?) {
    }

    override fun onFailure(code: Int, errMsg: String) {
    }
}
