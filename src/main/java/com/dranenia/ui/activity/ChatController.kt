/*
 * Shows a one-to-one chat with the user in imid, using `list` as the only data of ChatIMAdapter.
 * initData reads the extras and binds the adapter, then initIM hands an IMCallback to the app's IM
 * set-up and logs in. On login success the last messages with imid are requested and marked read,
 * and the history callback appends them. Sending goes through sendC2CTextMsg, and the own message
 * is appended only once the send succeeds. Incoming text and custom messages are appended only
 * when they come from imid.
 */
package com.dranenia.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.App
import com.dranenia.R
import com.dranenia.bean.ChatBean
import com.dranenia.tim.IMCallback
import com.dranenia.tim.IMManager
import com.dranenia.tim.SendMsgCallback
import com.dranenia.ui.adapter.ChatIMAdapter
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserInfo

/**
 * 私聊: one-to-one chat with the user of the "imid" extra, whose name ("sender") is the title.
 * History, sending and receiving go through IMManager; text and shared cards show in ChatIMAdapter.
 */
class ChatController : BaseController() {
    /**
     * Peer user ID from the "imid" extra, empty if the extra is missing; it is the send target,
     * the history key and the filter for incoming messages.
     */
    var imid = ""
    /**
     * Only add and the history callback append to this list, and nothing removes from it, so the
     * adapter shows everything received while the screen is open.
     */
    var list = ArrayList<ChatBean>()
    var adapter: ChatIMAdapter? = null

    override fun getLayoutId() = R.layout.activity_chat

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        // The header's top margin is set to the status bar height so the title sits below it.
        val params = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = params
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("sender")
        intent.getStringExtra("imid")?.let { imid = it }
        adapter = ChatIMAdapter(list)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        initIM()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Input is trimmed, so a whitespace-only entry sends nothing.
            val text = findViewById<EditText>(R.id.et_send).text.trim().toString()
            if (!TextUtils.isEmpty(text)) {
                IMManager.instance.sendC2CTextMsg(text, imid, object : SendMsgCallback {
                    override fun onSuccess(message: V2TIMMessage?) {
                        // The input is cleared only in onSuccess, so after a failed send the text
                        // stays in the box.
                        findViewById<EditText>(R.id.et_send).setText("")
                        // The own bubble uses the stored head image and the time of the sent
                        // message.
                        add(ChatBean(isSelf = true, chatText = text, faceUrl = SPUtils.headImg, time = DateUtils.getLong10DateStr(message!!.timestamp)))
                    }

                    override fun onError(code: Int, desc: String?) {
                        // A failed send shows the SDK's code and description, and nothing is added
                        // to the list.
                        ToastUtils.toast(this@ChatController, "$code $desc")
                    }
                })
            }
        }
    }

    /**
     * The whole adapter is refreshed, then the view scrolls to the last index; with 5 items it
     * scrolls to position 4.
     */
    fun add(bean: ChatBean) {
        list.add(bean)
        adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rv).scrollToPosition(list.size - 1)
    }

    // A text message keeps its text; a custom one carries a whole ChatBean (video, live or post card).
    fun toBean(message: V2TIMMessage): ChatBean {
        // If elemType is not 2 or the custom data does not parse, a plain bean is built from the
        // text element, with null text when there is none.
        val bean = (if (message.elemType == 2) GsonUtils.byteToChatBean(message.customElem.data) else null)
            ?: ChatBean(chatText = message.textElem?.text)
        // isSelf and time always come from the message and override anything in a parsed bean;
        // only own messages get the local head image.
        bean.isSelf = message.isSelf
        if (message.isSelf) bean.faceUrl = SPUtils.headImg
        bean.time = DateUtils.getLong10DateStr(message!!.timestamp)
        return bean
    }

    // Login comes first; the history (newest first from the SDK) then shows oldest at the top.
    private fun initIM() {
        App.getInstance().initIMSDK(object : IMCallback {
            override fun loginSuccess() {
                // Asks for the 20 latest messages; they arrive through getC2CHistoryMessageList
                // below, not as a return value.
                IMManager.instance.getC2CHistoryMessageList(imid, 20)
                IMManager.instance.markC2CMessageAsRead(imid)
            }

            override fun loginFail() {
            }

            override fun getC2CHistoryMessageList(messageList: List<V2TIMMessage>?) {
                // An SDK list [m3, m2, m1] is appended as m1, m2, m3 after any items already
                // present; unlike add, this does not scroll.
                messageList?.reversed()?.forEach { list.add(toBean(it)) }
                adapter?.notifyDataSetChanged()
            }

            override fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
                // A null sender or another user's message is ignored; a message that is shown is
                // marked read at once, since the chat is open.
                if (sender?.userID == imid) {
                    add(ChatBean(chatText = text, faceUrl = sender.faceUrl, msgID = msgID))
                    IMManager.instance.markC2CMessageAsRead(imid)
                }
            }

            override fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
                if (sender?.userID == imid) {
                    // Custom data that does not parse is dropped; a parsed bean is forced to
                    // isSelf = false, whatever it carried.
                    GsonUtils.byteToChatBean(customData)?.let {
                        it.isSelf = false
                        add(it)
                    }
                }
            }

            // The conversation and group callbacks are left empty; this screen uses only C2C
            // history and incoming messages.
            override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {}
            override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {}
            override fun getConversationList(list: V2TIMConversationResult?) {}
            override fun getGroupHistoryMessageList(messageList: List<V2TIMMessage>?) {}
            override fun receiveGroupTextMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {}
            override fun receiveGroupCustomerMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {}
            override fun createRoom(roomID: String?) {}
            override fun createRoomExist() {}
            override fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?) {}
            override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {}
            override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {}
            override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {}
        })
        // Logs in with the stored user ID; everything that follows is driven by the callback
        // above.
        IMManager.instance.login(SPUtils.userID)
    }
}
