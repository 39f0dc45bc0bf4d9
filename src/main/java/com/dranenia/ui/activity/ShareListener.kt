/*
 * Implements all four UMShareListener callbacks, start, result, cancel and error, with empty
 * bodies, so share outcomes are ignored.
 */
package com.dranenia.ui.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

internal class ShareListener : UMShareListener {

    override fun onResult(platform: SHARE_MEDIA?) {
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
    }

    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

}
