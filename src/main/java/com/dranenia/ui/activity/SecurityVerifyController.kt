/*
 * Lets a user reset their password with a phone number, an SMS code and a new password typed
 * twice. initData styles the header and fills the title and phone from intent extras, while
 * initListener wires the four fields so the submit button is enabled only while all of them are
 * non-blank. The get-code button sends the SMS request and starts a countdown on itself; the
 * submit button validates the fields again before posting the change and opening MainActivity.
 * loginSuccess copies a UserInfo into SPUtils and then calls initIM, which logs in to the IM SDK
 * with the stored user ID.
 */
package com.dranenia.ui.activity

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranenia.App
import com.dranenia.R
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.http.ChangePasswordReq
import com.dranenia.http.CommonData
import com.dranenia.http.HttpUtils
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
import kotlinx.android.synthetic.main.activity_security_verify.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SecurityVerifyController : BaseController() {
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        initHeaderMargin()
        initView()
    }

    /**
     * Fills the screen from the launching intent. Both extras are optional, so the screen also
     * works when opened with no extras.
     */
    fun initView() {
        val title = intent.getStringExtra("title")
        // TextUtils.isEmpty is true for a missing extra (null) and for "", so both cases show
        // R.string.setting instead of a blank title.
        if (TextUtils.isEmpty(title)) {
            tv_title.text = resources.getString(R.string.setting)
        } else {
            tv_title.text = title

        }


        // The phone field is pre-filled only when the extra is non-null. Wrapping it in
        // SpannableStringBuilder gives the EditText an Editable rather than a plain String.
        val phone = intent.getStringExtra("phone")
        phone?.let {
            et_phone.text = SpannableStringBuilder(it)
        }
    }

    /**
     * Pins the header to the top-start of root and pushes it down by the status bar height, so it
     * is not drawn under the status bar.
     */
    fun initHeaderMargin() {
        val parms = header.layoutParams as ConstraintLayout.LayoutParams
        parms.startToStart = R.id.root
        parms.topToTop = R.id.root
        parms.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        // The params are assigned back to the view so the changed constraints and margin take
        // effect.
        header.layoutParams = parms
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener { finish() }
        tv_get_code.setOnClickListener {
            // checkPhoneIsUseful returns nothing, so it cannot stop sendSMS. sendSMS repeats the
            // same two checks itself before making any request.
            checkPhoneIsUseful()
            sendSMS()
        }

        // Enables bt_login only when phone, code and both passwords are non-blank after trim. For
        // example, phone "13800000000" with a code of "   " trims to "" and keeps the button
        // disabled.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(et_phone.text.trim()) && !TextUtils.isEmpty(et_code.text.trim()) && !TextUtils.isEmpty(
                        et_password1.text.trim()
                    ) && !TextUtils.isEmpty(et_password2.text.trim())
                ) {
                    bt_login.isEnabled = true
                } else {
                    bt_login.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }


        })

        // Same four-field rule as the phone watcher, so editing any one of the fields re-evaluates
        // the button.
        et_password1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(et_phone.text.trim()) && !TextUtils.isEmpty(et_code.text.trim()) && !TextUtils.isEmpty(
                        et_password1.text.trim()
                    ) && !TextUtils.isEmpty(et_password2.text.trim())
                ) {
                    bt_login.isEnabled = true
                } else {
                    bt_login.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }


        })

        // Same four-field rule, re-run whenever the confirmation password changes.
        et_password2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(et_phone.text.trim()) && !TextUtils.isEmpty(et_code.text.trim()) && !TextUtils.isEmpty(
                        et_password1.text.trim()
                    ) && !TextUtils.isEmpty(et_password2.text.trim())
                ) {
                    bt_login.isEnabled = true
                } else {
                    bt_login.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }


        })


        // Same four-field rule, re-run whenever the SMS code changes.
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(et_phone.text.trim()) && !TextUtils.isEmpty(et_code.text.trim()) && !TextUtils.isEmpty(
                        et_password1.text.trim()
                    ) && !TextUtils.isEmpty(et_password2.text.trim())
                ) {
                    bt_login.isEnabled = true
                } else {
                    bt_login.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }


        })



        // The button is only clickable when all fields are non-blank, but changePassword still
        // checks format and matching before sending.
        bt_login.setOnClickListener {
            changePassword()
        }


    }

    /**
     * Shows a toast for an empty or malformed phone number. The early returns leave only this
     * method, so callers are not blocked by it.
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

    /**
     * Validates the trimmed phone number, then posts an SMSReq asynchronously and starts the
     * countdown on the get-code view.
     */
    fun sendSMS() {
        // The text is trimmed before toString, so the number sent in SMSReq has no surrounding
        // spaces.
        val phone = et_phone?.text?.trim().toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "请输入手机号码")
            return
        }
        if (!MatcherUtils.checkPhone(phone)) {
            ToastUtils.toast(this, "手机号格式不正确")
            return
        }
        HttpUtils.getRetrofit().sms(
            SMSReq(phone)
        ).enqueue(
            object : RetrofitCallback<CommonData>() {
                // A null body shows no toast. A code of 0 counts as sent; any other code shows the
                // server's msg.
                override fun onSuccess(t: CommonData?) {
                    t?.let {
                        if (it.code == 0) {
                            ToastUtils.toast(this@SecurityVerifyController, "发送成功，请注意查收短信")
                        } else {
                            ToastUtils.toast(this@SecurityVerifyController, "发送失败：${it.msg}")
                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // Transport or HTTP failures show the numeric code followed by the error text.
                    ToastUtils.toast(this@SecurityVerifyController, "code" + code + " " + errMsg)
                }
            }
        )
        // Created with the get-code view, a 60 * 1000 = 60000 ms total and a 1000 ms step. It
        // starts right after enqueue, so it runs whether or not the request later succeeds.
        val mButton = CountDownTimer(tv_get_code, 60 * 1000, 1000)
        mButton.start()
    }


    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops: phone, code,
     * password, confirmation, format, then matching.
     */
    fun changePassword() {
        if (TextUtils.isEmpty(et_phone.text.trim())) {
            ToastUtils.toast(this, resources.getString(R.string.phone_cannot_null))
            return
        }
        if (TextUtils.isEmpty(et_code.text.trim())) {
            ToastUtils.toast(this, resources.getString(R.string.code_cannot_null))
            return
        }

        if (TextUtils.isEmpty(et_password1.text.trim())) {
            ToastUtils.toast(this, resources.getString(R.string.password_cannot_null))
            return
        }

        if (TextUtils.isEmpty(et_password2.text.trim())) {
            ToastUtils.toast(this, resources.getString(R.string.password_cannot_null))
            return
        }
        // Only the confirmation is format-checked. The first password is covered by the equality
        // check that follows, because it must equal a value that has already passed.
        if (!MatcherUtils.checkPassword(et_password2.text.trim().toString())
        ) {
            ToastUtils.toast(this, resources.getString(R.string.password_format))
            return
        }
        if (et_password1.text.trim().toString() != et_password2.text.trim().toString()
        ) {
            ToastUtils.toast(this, resources.getString(R.string.password_confilct))
            return
        }

        // All three values are sent trimmed, and the confirmation field supplies the new password.
        HttpUtils.getRetrofit().changePassword(
            ChangePasswordReq(et_phone.text.trim().toString(), et_code.text.trim().toString(), et_password2.text.trim().toString())
        ).enqueue(
            object : RetrofitCallback<UserInfo>() {
                override fun onSuccess(t: UserInfo?) {
                    // Success depends only on a non-null UserInfo body. A null body shows the
                    // failure toast and the screen stays open.
                    if (t != null) {

                        ToastUtils.toast(
                            this@SecurityVerifyController, "修改密码成功"
                        )

                        // finish() removes this screen, so pressing back from MainActivity does
                        // not return to it.
                        startActivity<MainActivity>()
                        finish()
                    } else {
                        ToastUtils.toast(
                            this@SecurityVerifyController, "修改密码失败"
                        )
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@SecurityVerifyController, errMsg)
                }
            }
        )


    }

    /**
     * Stores each non-null UserInfo field through SPUtils, then opens MainActivity, posts
     * MyVideoUpdate(true) on the default EventBus and starts the IM login.
     */
    fun loginSuccess(phone: String, userInfo: UserInfo) {
        userInfo.userId?.let {
            SPUtils.setUserID(it)
        }
        userInfo.verifyStatus?.let {
            SPUtils.isVerify(it)
        }

        userInfo.nickname?.let {
            SPUtils.setNickname(it)
        }
        userInfo.birthday?.let {
            SPUtils.setBirthday(it)
        }

        userInfo.sex?.let {
            // The sex field is stored as an Int through toInt(). The status and nobroadcasting
            // fields below are converted the same way.
            SPUtils.setGender(it.toInt())
        }

        // Both branches store the phone argument, because the equal branch stores the same value.
        // Nothing is stored when userInfo.phone is null.
        userInfo.phone?.let {
            if (it == phone) {
                SPUtils.setPhone(it)
            } else {
                SPUtils.setPhone(phone)
            }
        }
        // The head image and introduction are passed without a null check, unlike the other
        // fields.
        SPUtils.setHeadImg(userInfo.imageurl)


        userInfo.status?.let {
            SPUtils.setUserStatus(it.toInt())
        }

        userInfo.token?.let {
            SPUtils.setToken(it)
        }

        userInfo.nobroadcasting?.let {
            SPUtils.setNoLive(it.toInt())
        }
        SPUtils.setIntroduce(userInfo.introduction)
        startActivity<MainActivity>()
        EventBus.getDefault().post(MyVideoUpdate(true))
        // initIM reads the user ID from SPUtils, so it must run after setUserID above.
        initIM()


    }

    private fun initIM() {
        // The IM SDK is set up only when a user ID is already stored; otherwise nothing happens.
        if (!TextUtils.isEmpty(SPUtils.getUserID())) {
            // Of the callback methods, only loginSuccess has a body. It pushes the stored nickname
            // and head image as the IM profile.
            App.getInstance().initIMSDK(object : IMCallback {
                override fun loginSuccess() {
                    IMManager.getInstance().setSelfInfo(
                        SPUtils.getNickname(), SPUtils.getHeadImg()
                    )
                }

                override fun createRoom(roomID: String?) {
                }

                override fun createRoomExist() {
                }

                override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
                }

                override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                }

                override fun getC2CHistoryMessageList(messageList: List<V2TIMMessage>?) {
                }

                override fun getConversationList(listTemp: V2TIMConversationResult?) {
                }

                override fun getGroupHistoryMessageList(messageList: List<V2TIMMessage>?) {
                }

                override fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?) {
                }

                override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {
                }

                override fun loginFail() {
                }

                override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
                }

                override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
                }

                override fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
                }

                override fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
                }

                override fun receiveGroupCustomerMsg(
                    msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?
                ) {
                }

                override fun receiveGroupTextMsg(
                    msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?
                ) {
                }

            })
            // Login is called after initIMSDK has been given the callback, using the same stored
            // user ID that the check above tested.
            IMManager.getInstance().login(SPUtils.getUserID())
        }
    }

    /**
     * Returns the layout resource that contains every view referenced through the synthetic
     * imports.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_security_verify

    }
}
