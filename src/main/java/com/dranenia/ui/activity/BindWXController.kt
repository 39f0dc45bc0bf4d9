/*
 * Binds a social-login account, chosen by `loginType` 1, 2 or 3, to a phone number proven by an
 * SMS code, then signs the user in. `initData` reads the `WXInfo` extra into `wxInfo`, which later
 * supplies the account fields of the bind request. `sendSMS` requests a code, and `bindWX` is
 * reached only from the login button once the agreement checkbox has set `isReadProcotol`. A reply
 * with code 0 goes to `loginSuccess`, which saves the profile through `SPUtils`, opens
 * `MainActivity` and then calls `initIM`, which reads the saved user ID back.
 */
package com.dranenia.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranenia.App
import com.dranenia.R
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.http.BindWXReq
import com.dranenia.http.CommonData
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SMSReq
import com.dranenia.http.UserInfo
import com.dranenia.http.WXInfo
import com.dranenia.tim.IMCallback
import com.dranenia.tim.IMManager
import com.dranenia.utils.MatcherUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.CountDownTimer
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserInfo
import kotlinx.android.synthetic.main.activity_bindwx.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class BindWXController(): BaseController() {
    /**
     * Set only by the agreement checkbox listener; while false, the login button shows the
     * `iv_cb_choose_login` hint instead of calling `bindWX`.
     */
    var isReadProcotol:Boolean = false
    /**
     * Stays null when the intent has no "wxInfo" extra; every field read from it then passes null
     * into the request.
     */
    var wxInfo: WXInfo? = null
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        // The extra is read twice, and `wxInfo` is assigned only when the first read is non-null.
        if (getIntent().getParcelableExtra<WXInfo>("wxInfo") != null) {
            wxInfo = getIntent().getParcelableExtra("wxInfo")
        }
        // A null `wxInfo` or a `loginType` outside 1 to 3 matches no branch, so the hint text
        // stays as the layout sets it.
        when(wxInfo?.loginType) {
            1 -> {
                tv_login_hint.setText(resources.getString(R.string.bind_wx))
            }
            2 -> {
                tv_login_hint.setText(resources.getString(R.string.bind_sina))
            }
            3 -> {
                tv_login_hint.setText(resources.getString(R.string.bind_qq))
            }
        }
        iv_left.setImageResource(R.mipmap.back_to_previous)

    }

    /**
     * Pins `header` to the top-start of `root` and pushes it down by the status bar height, so it
     * sits below the status bar rather than under it.
     */
    private fun initHeaderMargin() {
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp.startToStart = R.id.root
        lp.topToTop = R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this) ,0 ,0)
        header.layoutParams = lp
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        // `bindWX` receives both fields trimmed; for example, typing " 13800000000 " sends
        // "13800000000".
        bt_login.setOnClickListener {
            if (isReadProcotol) {
                bindWX(et_phone.text.trim().toString(),et_verify_code.text.trim().toString())
            } else {
                iv_cb_choose_login.visibility = View.VISIBLE
            }
        }
        // Any change to the checkbox hides the warning, even when it is unchecked.
        cb_read_hint.setOnCheckedChangeListener { _, isChecked ->
            isReadProcotol = isChecked
            iv_cb_choose_login.visibility = View.GONE
        }
        tv_get_code.setOnClickListener {
            sendSMS()
        }

        // This watcher and the one on `et_verify_code` apply the same rule, so the button state is
        // updated whichever field is edited. The button is enabled only while both trimmed fields
        // are non-empty, so a field holding only spaces still keeps it disabled.
        et_phone?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if(!TextUtils.isEmpty(et_verify_code.text.trim().toString()) && !TextUtils.isEmpty(et_phone.text.trim().toString())) {
                    bt_login.isEnabled = true
                } else {
                    bt_login.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int) {

            }
        })
        et_verify_code?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if(!TextUtils.isEmpty(et_verify_code.text.trim().toString()) && !TextUtils.isEmpty(et_phone.text.trim().toString())) {
                    bt_login.isEnabled = true
                } else {
                    bt_login.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int) {

            }
        })
    }

    fun sendSMS() {
        // The phone number is trimmed before it is checked, so leading or trailing spaces don't
        // fail the format check.
        val sPhone = et_phone?.text?.trim().toString()
        if (TextUtils.isEmpty(sPhone)) {
            ToastUtils.toast(this, "请输入手机号码")
            return
        }
        if (!MatcherUtils.checkPhone(sPhone)) {
            ToastUtils.toast(this, "手机号格式不正确")
            return
        }
        // A reply with a non-zero code shows the server's `msg`; a null body shows nothing, and a
        // transport failure shows `errMsg`.
        HttpUtils.getRetrofit().sms(SMSReq(phone = sPhone)).enqueue(object : RetrofitCallback<CommonData>() {
                    override fun onSuccess(data:CommonData?) {
                        data?.let {
                            if (data.code == 0) {
                                ToastUtils.toast(this@BindWXController, "发送成功，请注意查收短信")
                            } else {
                                ToastUtils.toast(this@BindWXController, "发送失败：" + data.msg)
                            }
                        }
                    }

                    override fun onFailure(code:Int,errMsg:String) {
                        ToastUtils.toast(this@BindWXController,errMsg)
                    }
                })
        // The countdown starts as soon as the request is queued, whatever its outcome, and runs
        // for 60000 ms in 1000 ms ticks, that is 60 steps on `tv_get_code`.
        var timer = CountDownTimer(tv_get_code, 60000, 1000)
        timer.start()
    }
    /**
     * `phone` and `code` are checked for emptiness only; the phone format is not checked again
     * here.
     */
    fun bindWX(phone: String, code: String) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toast(this, "验证码不能为空")
            return
        }
        // `sex` maps 0 to the first label and any other value, null included, to the second.
        // `smsCode` is read from the field again rather than taken from `code`, which holds the
        // same trimmed text when this is called from the login button.
        HttpUtils.getRetrofit().bindWX(BindWXReq(openId = wxInfo?.openid, nickname = wxInfo?.nickname, headImgUrl = wxInfo?.headimgurl, sex = if(wxInfo?.sex == 0) "男" else "女", mobile = phone, smsCode = et_verify_code.text.trim().toString(), loginType = wxInfo?.loginType)).enqueue(object : RetrofitCallback<UserInfo>() {
                    override fun onSuccess(data:UserInfo?) {
                        // A null `data` falls to `else`, where the null `msg` shows no toast. Code
                        // 0 implies `data` is non-null, so `data!!` holds there.
                        when(data?.code) {
                            0 -> {
                                loginSuccess(et_phone.text.trim().toString(),data!!)
                            }
                            else -> {
                                data?.msg?.let {
                                    ToastUtils.toast(this@BindWXController,it)
                                }

                            }

                        }
                    }

                    override fun onFailure(code:Int,errMsg:String) {
                        ToastUtils.toast(this@BindWXController,errMsg)
                    }
                })
    }
    /**
     * Each non-null field is copied into `SPUtils`, and null fields leave the stored values as
     * they were. `imageurl`, `introduction` and `invitecode` are passed even when null.
     */
    fun loginSuccess(phone: String, userInfo:UserInfo) {
        userInfo.userId?.let { SPUtils.setUserID(it) }
        userInfo.verifyStatus?.let { SPUtils.isVerify(it) }
        userInfo.nickname?.let { SPUtils.setNickname(it) }
        userInfo.birthday?.let { SPUtils.setBirthday(it) }
        userInfo.sex?.let { SPUtils.setGender(it) }
        // Both branches store the number the user typed: a server phone of "138…" with typed
        // "138…" stores it, and a different server value is replaced by the typed one. A null
        // server phone stores nothing.
        userInfo.phone?.let {
            if (it == phone) {
                SPUtils.setPhone(it)
            } else {
                SPUtils.setPhone(phone)
            }
        }

        SPUtils.setHeadImg(userInfo.imageurl)
        userInfo.token?.let { SPUtils.setToken(it) }
        userInfo.status?.let { SPUtils.setUserStatus(it) }
        userInfo.nobroadcasting?.let { SPUtils.setNoLive(it) }
        userInfo.companyId?.let { SPUtils.setUserCompanyId(it) }
        userInfo.companyName?.let { SPUtils.setCompanyName(it) }
        SPUtils.setIntroduce(userInfo.introduction)
        SPUtils.setInviteCode(userInfo.invitecode)
        // A missing flag counts as invited
        if (userInfo.isinvite == 0) {
            SPUtils.isInvite(false)
        } else {
            SPUtils.isInvite(true)
        }

        // Opens `MainActivity` and posts `MyVideoUpdate` before IM setup, so both happen even if
        // the IM login later fails.
        startActivity<MainActivity>()
        EventBus.getDefault().post(MyVideoUpdate(true))
        initIM()
    }
    /**
     * Depends on `loginSuccess` having stored the user ID first. When no ID was stored, for
     * example when the server returned a null `userId`, IM is neither set up nor logged in.
     */
    private fun initIM() {
        if (!TextUtils.isEmpty(SPUtils.getUserID())) {
            App.getInstance().initIMSDK(object : IMCallback {
                override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {

                }

                override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
                }

                // This is the only callback with behaviour; it pushes the nickname and head image
                // just saved by `loginSuccess` to the IM profile.
                override fun loginSuccess() {
                    IMManager.getInstance().setSelfInfo(SPUtils.getNickname(), SPUtils.getHeadImg())
                }

                override fun loginFail() {
                }

                override fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
                }

                override fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
                }

                override fun receiveGroupTextMsg(msgID: String?,
                                                 groupID: String?,
                                                 sender: V2TIMGroupMemberInfo?,
                                                 text: String?) {
                }

                override fun receiveGroupCustomerMsg(msgID: String?,
                                                     groupID: String?,
                                                     sender: V2TIMGroupMemberInfo?,
                                                     customData: ByteArray?) {
                }

                override fun createRoom(roomID: String?) {
                }

                override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                }

                override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
                }

                override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {
                }

                override fun getConversationList(listTemp: V2TIMConversationResult?) {
                }

                override fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?) {
                }

                override fun getGroupHistoryMessageList(messageList: List<V2TIMMessage>?) {
                }

                override fun getC2CHistoryMessageList(messageList: List<V2TIMMessage>?) {
                }

                override fun createRoomExist() {
                }

            })
            // The login is started right after `initIMSDK` is given the callback, using the same
            // stored user ID that was checked above.
            IMManager.getInstance().login(SPUtils.getUserID())
        }

    }
    /**
     * Supplies the layout whose synthetic view references, such as `et_phone` and `bt_login`, are
     * used throughout this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_bindwx
    }
}
