/*
 * Narrower listener for incoming messages tagged with message and group IDs, split into text and
 * raw custom byte payloads.
 */
package com.dranenia.tim

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo

interface IMNewMessageVallback {

    fun receiveTextMsg(
        msgID: String?,
        groupID: String?,
        sender: V2TIMGroupMemberInfo?,
        text: String?
    )

    fun receiveCustomerMsg(
        msgID: String?,
        groupID: String?,
        sender: V2TIMGroupMemberInfo?,
        customData: ByteArray?
    )
}
