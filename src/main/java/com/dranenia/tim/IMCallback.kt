/*
 * Declares the callbacks an instant-messaging layer reports through: login outcome, new or changed
 * conversations, a conversation page, C2C and group history, incoming text and custom messages,
 * room creation, and group membership changes. Every parameter is nullable, so implementers must
 * handle missing SDK objects.
 */
package com.dranenia.tim

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserInfo

interface IMCallback {

    fun loginSuccess()

    fun loginFail()

    fun onNewConversation(conversationList: MutableList<V2TIMConversation>?)

    fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?)

    fun getConversationList(list: V2TIMConversationResult?)

    fun getC2CHistoryMessageList(messageList: List<V2TIMMessage>?)

    fun getGroupHistoryMessageList(messageList: List<V2TIMMessage>?)

    /**
     * Group messages identify the sender as group member info, while C2C messages identify the
     * sender as plain user info.
     */
    fun receiveGroupTextMsg(
        msgID: String?,
        groupID: String?,
        sender: V2TIMGroupMemberInfo?,
        text: String?
    )

    /**
     * Custom payloads arrive as raw bytes, left for the implementer to parse.
     */
    fun receiveGroupCustomerMsg(
        msgID: String?,
        groupID: String?,
        sender: V2TIMGroupMemberInfo?,
        customData: ByteArray?
    )

    fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?)

    fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?)

    fun createRoom(roomID: String?)

    fun createRoomExist()

    fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?)

    fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?)

    fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?)

    fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?)


}
