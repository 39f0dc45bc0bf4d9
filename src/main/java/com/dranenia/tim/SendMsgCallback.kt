/*
 * Reports a send outcome: the message on success, or an integer code and description on error.
 */
package com.dranenia.tim

import com.tencent.imsdk.v2.V2TIMMessage

interface SendMsgCallback {

    fun onSuccess(message: V2TIMMessage?)

    fun onError(code: Int, desc: String?)

}
