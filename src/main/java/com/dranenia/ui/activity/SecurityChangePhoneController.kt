/*
 * Screen for changing the account phone number. The user enters a phone number, requests an SMS
 * code, then enters the code and the current password. The three fields gate the submit button,
 * and the password is checked locally before the SMS login request is sent. On a verified
 * response, profile fields are saved through SPUtils, MainActivity is started, a MyVideoUpdate
 * event is posted and the IM login begins.
 */
package com.dranenia.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.App
import com.dranenia.R
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.http.CommonData
import com.dranenia.http.HttpUtils
import com.dranenia.http.LoginReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SMSReq
import com.dranenia.http.UserInfo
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

import kotlinx.android.synthetic.main.activity_security_change_phone.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SecurityChangePhoneController : BaseController() {
    /**
     * Sets up the header first, then runs initView, which is currently empty.
     */
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.change_phone)
        initHeaderMargin()
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_security_change_phone
    }

    fun initView(){

    }

    /**
     * Anchors the header to the root's top-start corner and adds a top margin equal to the status
     * bar height, so the header sits just below the status bar. The layout params must be assigned
     * back for the change to apply.
     */
    fun initHeaderMargin(){
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = layoutParams
    }

    /**
     * Wires the back arrow, the code request, the three text watchers and the submit button.
     */
    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener { finish() }
        tv_get_code.setOnClickListener {
            // sendSMS checks the phone again and stops there; ToastUtils drops the repeated warning.
            checkPhoneIsUseful()
            sendSMS()
        }
        //只根据三个输入框是否为空切换登录按钮状态
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Enables bt_login only when all three fields are non-blank after trimming. For
                // example, a phone and code with a password of only spaces keeps it disabled.
                if (TextUtils.isEmpty(et_phone.text.toString().trim()) || TextUtils.isEmpty(et_code.text.toString().trim())||TextUtils.isEmpty(et_password1.text.toString().trim())) {
                    bt_login.isEnabled = false
                }else{
                    bt_login.isEnabled = true
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // Same check as the phone watcher, so whichever field is edited last decides the button
        // state.
        et_password1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (TextUtils.isEmpty(et_phone.text.toString().trim()) || TextUtils.isEmpty(et_code.text.toString().trim())||TextUtils.isEmpty(et_password1.text.toString().trim())) {
                    bt_login.isEnabled = false
                }else{
                    bt_login.isEnabled = true
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // Third copy of the same check, covering edits to the code field.
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (TextUtils.isEmpty(et_phone.text.toString().trim()) || TextUtils.isEmpty(et_code.text.toString().trim())||TextUtils.isEmpty(et_password1.text.toString().trim())) {
                    bt_login.isEnabled = false
                }else{
                    bt_login.isEnabled = true
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // Passes the trimmed phone and code. loginSMS reads the password field itself.
        bt_login.setOnClickListener { loginSMS(et_phone.text.toString().trim(),et_code.text.toString().trim()) }
    }
    /**
     * Shows a toast on the first failed check and returns; it returns nothing to the caller.
     */
    fun checkPhoneIsUseful() {
        val phone = et_phone?.text.toString()
        if (TextUtils.isEmpty(phone.trim())) {
            ToastUtils.toast(this, "请输入手机号码")

            return

        }
        if (!MatcherUtils.checkPhone(et_phone?.text.toString().trim())) {
            ToastUtils.toast(this, "手机号格式不正确")
            return
        }

    }
    fun sendSMS() {
        // Trims before the emptiness check, so a value of only spaces counts as empty.
        val phone = et_phone?.text?.trim().toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "请输入手机号码")
            return
        }
        if (!MatcherUtils.checkPhone(phone)) {
            ToastUtils.toast(this, "手机号格式不正确")
            return
        }

        // The request is asynchronous. The callbacks below run later and only show toasts.
        HttpUtils.getRetrofit()
                .sms(SMSReq(phone))
                .enqueue(object : RetrofitCallback<CommonData>() {
                    override fun onSuccess(data: CommonData?) {
                        // A null body shows nothing. A body with a non-zero code shows the server
                        // message.
                        if (data != null) {
                            if (data.code == 0) {
                                ToastUtils.toast(this@SecurityChangePhoneController, "发送成功，请注意查收短信")
                            } else {
                                ToastUtils.toast(this@SecurityChangePhoneController, "发送失败：" + data.msg)
                            }
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(this@SecurityChangePhoneController, "code" + code + " " + errMsg)
                    }
                })

        // The 60-second countdown on tv_get_code starts as soon as the request is queued, whatever
        // the server later replies. Calls that return early above never reach it.
        CountDownTimer(tv_get_code, 60 * 1000L, 1000L).start()

    }

    /**
     * 手机号+验证码登录
     */
    fun loginSMS(phone: String, code: String) {

        // The stored password is compared with the trimmed field text before any other check. A
        // mismatch therefore hides empty phone or code warnings.
        val password = SPUtils.password





        if(password!=et_password1.text.toString().trim()){
            ToastUtils.toast(this@SecurityChangePhoneController, "密码输入错误")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this@SecurityChangePhoneController, "手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toast(this@SecurityChangePhoneController, "验证码不能为空")
            return
        }
        // Sends the phone and code as a login request. Only a body whose verifyStatus is true
        // proceeds to loginSuccess.
        HttpUtils.getRetrofit()
                .loginSMS(LoginReq(phone, code))
                .enqueue(object : RetrofitCallback<UserInfo>() {
                    override fun onSuccess(data: UserInfo?) {
                        if (data != null) {
                            // A null verifyStatus, or a false one with a null msg, ends silently
                            // without any toast.
                            if (data.verifyStatus != null) {
                                if (data.verifyStatus!!) {
                                    // Re-reads the phone field at response time rather than
                                    // reusing the phone argument, so edits made while the request
                                    // was in flight are used.
                                    loginSuccess(et_phone.text.toString().trim(),data)
                                } else {
                                    if (data.msg != null) {
                                        ToastUtils.toast(this@SecurityChangePhoneController, data.msg!!)
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(this@SecurityChangePhoneController, "code" + code + " " + errMsg)
                    }
                })
    }
    /**
     * Copies each non-null profile field into SPUtils. Null fields leave the previously stored
     * value unchanged, except for the head image and introduction, which are always written.
     */
    fun loginSuccess(phone: String,userInfo: UserInfo) {
        if (userInfo.userId != null) {
            SPUtils.setUserID(userInfo.userId!!)
        }
        if (userInfo.verifyStatus!= null) {
            SPUtils.isVerify(userInfo.verifyStatus!!)
        }
        if (userInfo.nickname != null) {
            SPUtils.setNickname(userInfo.nickname!!)
        }
        if (userInfo.birthday != null) {
            SPUtils.setBirthday(userInfo.birthday!!)
        }
        if (userInfo.sex != null) {
            SPUtils.setGender(userInfo.sex!!.toInt())
        }
        // Stores a phone only when the response has one; both branches end up storing the typed
        // phone. For example, a returned A with a typed B stores B, and a returned B with a typed
        // B also stores B.
        if (userInfo?.phone != null) {
            if (userInfo.phone!! == phone) {
                SPUtils.setPhone(userInfo.phone!!)
            } else {
                SPUtils.setPhone(phone)
            }
        }
        // Written even when imageurl is null, unlike the guarded fields above.
        SPUtils.setHeadImg(userInfo.imageurl)
        if (userInfo.status != null) {
            SPUtils.setUserStatus(userInfo.status!!.toInt())
        }
        if (userInfo.token != null) {
            SPUtils.setToken(userInfo.token!!)
        }
        if (userInfo.nobroadcasting != null) {
            SPUtils.setNoLive(userInfo.nobroadcasting!!.toInt())
        }
        SPUtils.setIntroduce(userInfo.introduction)

        // MainActivity is started, the event posted and IM started only after every field is
        // saved, so code reacting to them sees the new values.
        startActivity<MainActivity>()
        EventBus.getDefault().post(MyVideoUpdate(true))
        initIM()
    }
    /*
     * 连接IM
     */
    private fun initIM() {
        // Skips the IM connection when no user ID has been stored, which happens when the response
        // had no userId and none was saved before.
        if(!TextUtils.isEmpty(SPUtils.getUserID())){
            // Only loginSuccess does anything; every other callback ignores its event.
            App.instance.initIMSDK(object : IMCallback {
                override fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {

                }

                override fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {

                }

                override fun receiveGroupCustomerMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {

                }

                override fun receiveGroupTextMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {

                }

                override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {
                }

                override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                }

                override fun getC2CHistoryMessageList(messageList: List<V2TIMMessage>?) {
                }

                override fun getGroupHistoryMessageList(messageList: List<V2TIMMessage>?) {
                }

                override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
                }

                override fun loginFail() {
                }

                override fun getConversationList(listTemp: V2TIMConversationResult?) {

                }

                override fun createRoomExist() {
                }

                override fun createRoom(roomID: String?) {
                }

                override fun getGroupMemberList(memberInfoResult: V2TIMGroupMemberInfoResult?) {
                }

                override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
                }

                override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
                }

                override fun loginSuccess() {
                    // Pushes the nickname and head image just saved in loginSuccess to the IM
                    // profile once the IM login succeeds.
                    IMManager.getInstance().setSelfInfo(SPUtils.getNickname(), SPUtils.getHeadImg())
                }
            })
            // Called right after initIMSDK, using the same stored user ID that passed the check
            // above.
            IMManager.getInstance().login(SPUtils.getUserID())
        }
    }
}
