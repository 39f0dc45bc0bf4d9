/*
 * Share listener for the share SDK. The start, result, error and cancel callbacks are all empty,
 * so share outcomes, including errors, are not reported.
 */
package com.dranenia.ui.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

internal class LivePushShareListener : UMShareListener {
    override fun onStart(shareMedia: SHARE_MEDIA?) {
    }

    override fun onResult(shareMedia: SHARE_MEDIA?) {
    }

    override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
    }

    override fun onCancel(shareMedia: SHARE_MEDIA?) {
    }

}
