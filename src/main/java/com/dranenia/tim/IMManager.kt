/*
 * Wraps the Tencent Cloud IM V2 SDK behind one shared IMManager instance. initIMSDK configures the
 * SDK and installs the connection, message and group listeners, and the other methods each issue
 * one asynchronous SDK request, such as login, history and conversation queries, group creation,
 * joining or sending. Results the caller needs are forwarded to the IMCallback in imCallback,
 * while the rest are only logged. The callback, context and current group ID are mutable fields on
 * the single instance, so events go to whichever callback was set last. initIMSDK must run before
 * login, and createGroup or joinGroup before the group send and quit methods, which read the
 * stored group ID.
 */
package com.dranenia.tim

import android.content.Context

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.dranenia.dialog.CommonDialog
import com.dranenia.utils.LogUtils

/**
 * Keeps no SDK state of its own beyond the three fields below; every request goes through
 * V2TIMManager, and this class adapts its listener and callback objects to IMCallback.
 */
class IMManager {
    /**
     * Read each time an SDK callback fires, not when the listener is created, so replacing it
     * redirects events from listeners and requests already in flight; when null, results are only
     * logged.
     */
    var imCallback: IMCallback? = null
    /**
     * Assigned by initIMSDK, but the user-sig-expired dialog uses the context argument captured by
     * that listener, not a later value of this field.
     */
    var context: Context? = null
    /**
     * Shared group target: createGroup and joinGroup overwrite it, and quitGroup, sendGroupTextMsg
     * and sendGroupCustomerMsg send to whatever value was stored last.
     */
    var groupID: String? = null

    /**
     * Holds the eagerly created single instance and the SDK app ID taken from
     * GenerateTestUserSig.SDKAPPID, which initSDK receives.
     */
    companion object {
        // SDKAppID of the Tencent Cloud IM application
        private val SDK_APP_ID = GenerateTestUserSig.SDKAPPID

        /**
         * The JvmName is needed because a Kotlin property named instance would otherwise compile
         * to a getInstance() getter that clashes on the JVM with the getInstance() function below.
         */
        @get:JvmName("instanceProperty") val instance: IMManager
            get() = insatnce

        /**
         * Both accessors return the same object created at class load, so Kotlin and Java callers
         * share one set of fields.
         */
        fun getInstance() = insatnce

        private var insatnce = IMManager()
    }

    /**
     * Stores the callback and context first, because every listener installed below reads
     * imCallback when its event fires.
     */
    fun initIMSDK(context: Context?, callback: IMCallback?) {
        this.imCallback = callback
        this.context = context

        //设置初始化启动的配置，参数的说明:
        // (1)sdkAppId 应用id
        // (2)logLevel log 打印级别
        // (3)context app的上下文
        // (4)listener SDK 初始化监听器
        val v2TIMSDKConfig = V2TIMSDKConfig()
        // Only the log level is changed; the other config fields keep their defaults.
        v2TIMSDKConfig.logLevel = V2TIMSDKConfig.V2TIM_LOG_INFO
        // The listener passed here receives connection and sign-in events for the whole SDK
        // session.
        V2TIMManager.getInstance().initSDK(
            context,
            SDK_APP_ID,
            v2TIMSDKConfig,
            object : V2TIMSDKListener() {
                // None of the connection callbacks in this listener is forwarded to imCallback;
                // they only write log lines.
                override fun onConnecting() {
                    super.onConnecting()
                    LogUtils.logV("im_base:正在连接到腾讯云服务器")
                }

                override fun onConnectSuccess() {
                    super.onConnectSuccess()
                    LogUtils.logV("im_base:已经成功连接到腾讯云服务器")
                }

                override fun onConnectFailed(code: Int, error: String?) {
                    super.onConnectFailed(code, error)
                    LogUtils.logV("im_base:连接腾讯云服务器失败")
                }

                // Being kicked offline is logged only; no re-login is attempted here.
                override fun onKickedOffline() {
                    super.onKickedOffline()
                    LogUtils.logD("IM:onKickedOffline")
                }

                override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
                    super.onSelfInfoUpdated(info)
                }

                // Shows a one-button dialog asking for a newly issued UserSig; the dialog's width
                // factor is 0.77f and the button just dismisses it.
                override fun onUserSigExpired() {
                    super.onUserSigExpired()
                    // This context is the initIMSDK parameter, not the field, and nothing is shown
                    // when it was null.
                    context?.let {
                        CommonDialog.Builder(it)
                            .setTitle("IM签名到期")
                            .setMessage("请使用新签发的 UserSig 进行登录")
                            .setPositiveButton("确定") { dialog, _ -> dialog?.dismiss() }
                            .setWith(0.77f)
                            .create().show()
                    }
                }
            })
        //设置简单发送消息监听器
        val v2TIMSimpleMsgListener: V2TIMSimpleMsgListener = object : V2TIMSimpleMsgListener() {

            /**
             * 接收群文本消息
             */
            override fun onRecvGroupTextMessage(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                text: String?
            ) {
                // The listener's groupID parameter shadows the field, so the ID passed on is the
                // message's group, not the stored one.
                LogUtils.logV("im_base:接收群组文本消息成功")
                imCallback?.receiveGroupTextMsg(msgID, groupID, sender, text)

            }

            /**
             * 接收群自定义消息
             */
            override fun onRecvGroupCustomMessage(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                customData: ByteArray?
            ) {
                LogUtils.logV("im_base:接收群组自定义消息成功")
                imCallback?.receiveGroupCustomerMsg(msgID, groupID, sender, customData)
            }

            /**
             * 接收文本消息
             */
            override fun onRecvC2CTextMessage(
                msgID: String?,
                sender: V2TIMUserInfo?,
                text: String?
            ) {
                LogUtils.logV("im_base:接收单人文本消息成功 content:$text")
                imCallback?.receiveC2CTextMessage(msgID, sender, text)
            }

            /**
             * 接收自定义消息
             */
            override fun onRecvC2CCustomMessage(
                msgID: String?,
                sender: V2TIMUserInfo?,
                customData: ByteArray?
            ) {
                LogUtils.logV("im_base:接收单人自定义消息成功")
                imCallback?.receiveC2CCustomMessage(msgID, sender, customData)
            }
        }
        // Message listeners are added rather than set, so this object receives text and custom
        // messages alongside any other registered listeners.
        V2TIMManager.getInstance().addSimpleMsgListener(v2TIMSimpleMsgListener)

        //设置IM群聊监听器
        V2TIMManager.getInstance().setGroupListener(object : V2TIMGroupListener() {

            /**
             *进入IM房间
             */
            override fun onMemberEnter(
                groupID: String?,
                memberList: MutableList<V2TIMGroupMemberInfo>?
            ) {
                // Forwards the whole joined-member list before logging its size; the size logs as
                // null when the list is null.
                imCallback?.enterRoom(groupID, memberList)
                LogUtils.logV("im_base:用户进入IM房间")
                LogUtils.logV("im_base:memberList.size:${memberList?.size}")
            }

            /**
             * 离开IM房间
             */
            override fun onMemberLeave(
                groupID: String?,
                member: V2TIMGroupMemberInfo?
            ) {
                imCallback?.leaveRoom(groupID, member)
                LogUtils.logV("im_base:用户离开IM房间")
            }


            /**
             * 用户被踢出IM房间
             */
            override fun onMemberKicked(
                groupID: String?,
                opUser: V2TIMGroupMemberInfo?,
                memberList: MutableList<V2TIMGroupMemberInfo>?

            ) {
                // Kicks are only logged; imCallback is not told about removed members.
                LogUtils.logV("im_base:用户被踢出IM房间")
            }

            /**
             * 房间已被销毁
             */
            override fun onGroupDismissed(
                groupID: String?,
                opUser: V2TIMGroupMemberInfo?
            ) {
                // Forwards the dismissal with the operator so the caller can leave its room UI;
                // the stored groupID is not cleared.
                imCallback?.dismissRoom(groupID, opUser)
                LogUtils.logV("im_base:房间已被销毁")
            }

        })
    }

    /**
     * IM群成员
     */
    fun getGroupMemberList(groupID: String?) {
        // Requests one page using the filter value 4 and starting sequence 0 as given; only that
        // page reaches imCallback, and its continuation is not followed.
        V2TIMManager.getGroupManager().getGroupMemberList(groupID,
            4,
            0,
            object : V2TIMValueCallback<V2TIMGroupMemberInfoResult?> {
                override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
                    val integer = result?.memberInfoList?.size
                    LogUtils.logV("im_base:getGroupMemberList 成功 $integer")
                    imCallback?.getGroupMemberList(result)
                }

                // Failures here, as in every request method below that lacks a caller callback,
                // are only logged, so the caller gets no signal.
                override fun onError(code: Int, desc: String?) {
                    LogUtils.logV("im_base:getGroupMemberList 失败 $code $desc")
                }
            })
    }

    /**
     * IM主播私聊历史记录
     */
    fun getC2CHistoryMessageList(userID: String, count: Int) {
        // A null last message makes the SDK start from the most recent message and return up to
        // count older ones.
        V2TIMManager.getMessageManager()
            .getC2CHistoryMessageList(userID, count, null,
                object : V2TIMValueCallback<MutableList<V2TIMMessage>> {
                    override fun onSuccess(messages: MutableList<V2TIMMessage>?) {
                        LogUtils.logV("im_base:getC2CHistoryMessageList 成功 ${messages?.size}")
                        imCallback?.getC2CHistoryMessageList(messages)
                    }

                    override fun onError(code: Int, desc: String?) {
                        LogUtils.logV("im_base:getC2CHistoryMessageList 失败 $code $desc")
                    }

                })
    }


    /**
     * IM群聊历史记录
     */
    fun getGroupHistoryMessageList(groupID: String?, count: Int) {
        // Same paging as the C2C history: null start point, at most count messages, result
        // forwarded unchanged.
        V2TIMManager.getMessageManager()
            .getGroupHistoryMessageList(
                groupID,
                count,
                null,
                object : V2TIMValueCallback<List<V2TIMMessage>> {
                    override fun onError(code: Int, desc: String?) {
                        LogUtils.logV("im_base:getGroupHistoryMessageList 失败 $code $desc")
                    }

                    override fun onSuccess(messages: List<V2TIMMessage>?) {
                        LogUtils.logV("im_base:getGroupHistoryMessageList 成功 ${messages?.size}")
                        imCallback?.getGroupHistoryMessageList(messages)
                    }

                })
    }

    /**
     * 单聊对方消息标记已读
     */
    fun markC2CMessageAsRead(targetUserId: String) {
        // Marks the whole one-to-one conversation with targetUserId as read; the outcome is only
        // logged.
        V2TIMManager.getMessageManager()
            .markC2CMessageAsRead(targetUserId, object : V2TIMCallback {
                override fun onSuccess() {
                    LogUtils.logV("im_base:markC2CMessageAsRead成功")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.logV("im_base:markC2CMessageAsRead失败")
                }
            })
    }

    /**
     * 删除消息
     */
    fun deleteC2CMessage(conversationID: String) {
        // Removes the entire conversation identified by conversationID through the conversation
        // manager, not a single message.
        V2TIMManager.getConversationManager()
            .deleteConversation(
                conversationID,
                object : V2TIMCallback {
                    override fun onSuccess() {
                        LogUtils.logV("im_base:deleteC2CMessage 成功")
                    }

                    override fun onError(code: Int, desc: String?) {
                        LogUtils.logV("im_base:deleteC2CMessage 失败")
                    }
                })
    }

    /**
     * 群聊消息标记为已读
     */
    fun markGroupMessageAsRead(groupId:String){
        // Marks the group's conversation as read; success and failure are only logged.
        V2TIMManager.getMessageManager()
            .markGroupMessageAsRead(groupId, object : V2TIMCallback{
                override fun onSuccess() {
                    LogUtils.logV("im_base:markGroupMessageAsRead:onSuccess成功")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.logV("im_base:markGroupMessageAsRead:onError失败")
                }

            })
    }

    /**
     * IM登录
     * @param userID 用户标识 Id must be only for the same appid
     */
    fun login(userID: String) {
        // The user signature is generated locally from userID on every login, so no signature from
        // a server is passed in.
        V2TIMManager.getInstance()
            .login(
                userID,
                GenerateTestUserSig.genTestUserSig(userID),
                object : V2TIMCallback {
                    // Success and failure are both reported to imCallback, giving the caller its
                    // only login result.
                    override fun onSuccess() {
                        imCallback?.loginSuccess()
                        LogUtils.logV("im_base:IMlogin成功")
                    }

                    override fun onError(code: Int, desc: String?) {
                        imCallback?.loginFail()
                        LogUtils.logV("im_base:IMlogin失败:code:" + code + " errorMsg:" + desc)
                    }
                })
    }


    /**
     * 获取最新会话列表
     */
    fun getConversationList() {
        // Asks for the first page: sequence 0 and at most 50 conversations; later pages are not
        // requested.
        V2TIMManager.getConversationManager()
            .getConversationList(0, 50, object :
                V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(result: V2TIMConversationResult?) {
                    val integer = result?.conversationList?.size
                    LogUtils.logV("im_base:getConversationList:onSuccess $integer")
                    imCallback?.getConversationList(result)

                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.logV("im_base:getConversationList:onError $code $desc")
                }
            })
    }

    /**
     * 会话监听
     */
    fun getConversationChange() {
        // Must be called separately, since initIMSDK does not install a conversation listener;
        // setting it replaces any previous one.
        V2TIMManager.getConversationManager()
            .setConversationListener(object : V2TIMConversationListener() {
                /**
                 * 会话变化
                 */
                override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
                    // Changed and new conversation lists are forwarded as delivered; sizes log as
                    // null for null lists.
                    LogUtils.logV("im_base:onConversationChanged ${conversationList?.size}")
                    imCallback?.onConversationChanged(conversationList)
                }

                /**
                 * 有新会话
                 */
                override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
                    LogUtils.logV("im_base:onNewConversation ${conversationList?.size}")
                    imCallback?.onNewConversation(conversationList)
                }
            })
    }


    /**
     * 设置个人信息
     */
    fun setSelfInfo(userName: String, userIcon: String?) {
        // Only nickname and face URL are filled in, and a null userIcon is passed through as a
        // null faceUrl.
        val info = V2TIMUserFullInfo().apply {
            nickname = userName
            faceUrl = userIcon
        }
        // The logged userID is read from the new object, which this method never sets.
        LogUtils.logV("im_base:userId:${info.userID} faceUrl:${info.faceUrl}")
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.logV("im_base设置个人信息成功")
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.logV("im_base设置个人信息失败 code:$code,errorMsg:$desc")
            }
        })
    }

    /**
     * 创建房间
     */
    fun createGroup(groupID: String, roomType: String) {
        // The group ID is stored before the request, so later sends and quitGroup target it
        // whether or not creation succeeds.
        this.groupID = groupID
        val info = V2TIMGroupInfo()
        info.groupID = groupID
        info.groupType = roomType
        // The group name is set to the same string as its ID.
        info.groupName = groupID
        // The null argument means no initial members are added.
        V2TIMManager.getGroupManager().createGroup(info, null,
            object : V2TIMValueCallback<String?> {
                override fun onSuccess(msg: String?) {
                    LogUtils.logV("im_base:IM创建房间成功 msg:$msg")
                    // The string the SDK returns on success is forwarded to createRoom.
                    imCallback?.createRoom(msg)
                }

                override fun onError(code: Int, desc: String?) {
                    // Only error code 10025 is routed to createRoomExist; the failure line below
                    // is still logged for it as for every other code.
                    if (code == 10025) {
                        imCallback?.createRoomExist()
                        LogUtils.logV("im_base:房间号已存在，进入房间")
                    }
                    LogUtils.logV("im_base:IM创建房间失败 code:$code,errorMsg:$desc")
                }
            })
    }

    /**
     * 销毁房间
     */
    fun dismissGroup(groupID: String) {
        // Dismisses by the given ID, independent of the stored groupID, and only logs the outcome.
        V2TIMManager.getInstance().dismissGroup(groupID, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.logV("im_base:销毁房间成功")
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.logV("im_base:销毁房间失败 code:$code,errorMsg:$desc")
            }
        })
    }

    /**
     * 进入房间
     */
    fun joinGroup(groupID: String) {
        // Stored before the request returns, so group sends target this ID even while the join is
        // pending or if it fails.
        this.groupID = groupID
        // The string "joinGroup" is passed as the join request message.
        V2TIMManager.getInstance().joinGroup(groupID, "joinGroup", object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.logV("im_base:进入房间成功")
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.logV("im_base:进入房间失败 code:$code,errorMsg:$desc")
            }
        })
    }

    /**
     * 退出房间
     */
    fun quitGroup() {
        // Leaves the group last stored by createGroup or joinGroup; the field keeps its value
        // afterwards.
        V2TIMManager.getInstance().quitGroup(groupID, object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.logV("im_base:退出房间成功")
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.logV("im_base:退出房间失败 code:$code,errorMsg:$desc")
            }
        })
    }

    /**
     * 群聊发送文本消息
     */
    fun sendGroupTextMsg(msg: String) {
        LogUtils.logV("sendGroupTextMsg:$groupID")
        // Sends to the stored groupID with high priority; the outcome is only logged.
        V2TIMManager.getInstance().sendGroupTextMessage(msg, groupID, V2TIMMessage.V2TIM_PRIORITY_HIGH,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onError(code: Int, desc: String?) {
                    LogUtils.logV("im_base:群聊发送文本消息失败 code:$code,errorMsg:$desc")
                }

                override fun onSuccess(message: V2TIMMessage?) {
                    LogUtils.logV("im_base:群聊发送文本消息成功")
                }
            })
    }

    /**
     * 群聊发送自定义消息
     */
    fun sendGroupCustomerMsg(data: ByteArray) {
        LogUtils.logV("im_base:sendGroupCustomerMsg:$groupID")
        // Same path as the text send but with raw bytes, which arrive at receivers through
        // onRecvGroupCustomMessage.
        V2TIMManager.getInstance().sendGroupCustomMessage(data, groupID, V2TIMMessage.V2TIM_PRIORITY_HIGH,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onError(code: Int, desc: String?) {
                    LogUtils.logV("im_base:群聊发送自定义消息失败 code:$code,errorMsg:$desc")
                }

                override fun onSuccess(message: V2TIMMessage?) {
                    LogUtils.logV("im_base:群聊发送自定义消息成功")
                }
            })
    }

    /**
     * 单聊发送自定义消息
     */
    fun sendC2CCustomerMsg(data: ByteArray, targetUserId: String) {
        LogUtils.logV("im_base:sendC2CCustomerMsg targetUserId:$targetUserId")
        // The log on success reads the returned message's text element.
        V2TIMManager.getInstance().sendC2CCustomMessage(
            data,
            targetUserId,
            object : V2TIMValueCallback<V2TIMMessage?> {
                override fun onSuccess(message: V2TIMMessage?) {
                    val text = message?.textElem?.text
                    LogUtils.logV("im_base:单聊发送自定义消息成功 $text")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.logV("im_base:单聊发送自定义消息失败 code:$code,errorMsg:$desc")
                }
            })
    }

    /**
     * 单聊发送文本消息
     */
    fun sendC2CTextMsg(text: String, targetUserId: String, callbackTemp: SendMsgCallback) {
        // This overload reports the result to callbackTemp as well as logging it.
        LogUtils.logV("im_base:sendC2CCustomerMsg targetUserId:$targetUserId")
        V2TIMManager.getInstance().sendC2CTextMessage(
            text,
            targetUserId,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage?) {
                    // The caller's callback runs before the log line.
                    callbackTemp.onSuccess(message)
                    // This local text is the returned message's text and shadows the text
                    // parameter.
                    val text = message?.textElem?.text
                    LogUtils.logV("im_base:单聊发送文本消息成功 $text targetUserId:$targetUserId")
                }

                override fun onError(code: Int, desc: String?) {
                    callbackTemp.onError(code, desc)
                    LogUtils.logV("im_base:单聊发送文本消息失败 code:$code,errorMsg:$desc")
                }
            })
    }

    /**
     * 单聊发送文本消息
     */
    fun sendC2CTextMsg(text: String, targetUserId: String) {
        // Fire-and-forget overload: same send, but the result is only logged.
        LogUtils.logV("im_base:sendC2CCustomerMsg targetUserId:$targetUserId")
        V2TIMManager.getInstance().sendC2CTextMessage(
            text,
            targetUserId,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage?) {
                    val text = message?.textElem?.text
                    LogUtils.logV("im_base:单聊发送文本消息成功 no callback$text targetUserId:$targetUserId")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.logV("im_base:单聊发送文本消息失败 no callback code:$code,errorMsg:$desc")
                }
            })
    }
}
