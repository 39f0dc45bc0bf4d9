/*
 * Drives the login screen. It signs the user in with a phone number plus a password, or a phone
 * number plus an SMS code, and it can also start a WeChat OAuth flow. initData reads the optional
 * "from" extra and styles the header, and initListener wires the controls. The login button uses
 * isPasswordLogin to choose between loginPasssword and loginSMS. Both paths call loginSuccess only
 * when the server's code equals 0. loginSuccess writes each present field to SPUtils, then
 * navigates, posts a MyVideoUpdate event and calls initIM. initIM reads the stored user ID back
 * from SPUtils, so those writes must happen first.
 */
package com.dranenia.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.App
import com.dranenia.R
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.http.CommonData
import com.dranenia.http.HttpUtils
import com.dranenia.http.LoginPasswordReq
import com.dranenia.http.LoginReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SMSReq
import com.dranenia.http.UserInfo
import com.dranenia.http.WXInfo
import com.dranenia.tim.IMCallback
import com.dranenia.tim.IMManager
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.MatcherUtils
import com.dranenia.utils.ProtocolUtils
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

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Overrides BaseController's initData, initListener and getLayoutId hooks. The three vars below
 * are the mutable state shared by the listeners and the network callbacks.
 */
class LoginController : BaseController() {

    /**
     * Mirrors the cb_read_hint checkbox, and the login button refuses to proceed while it is
     * false. It starts false on each new instance.
     */
    var isReadProcotol = false
    /**
     * Holds the value of the optional "from" extra, and stays empty when the extra is absent.
     * loginSuccess compares it with LivePullController's simple name to choose between finishing
     * this screen and opening MainActivity.
     */
    var from: String = ""

    /**
     * True shows group_login_password and false shows group_login_sms. tv_login_type toggles it.
     * The login button and the phone watcher read it to decide which second field applies.
     */
    var isPasswordLogin = true

    override fun initData() {
        super.initData()

        setStatusBarColorDarkText(true)
        initHeaderMargin()
        // When the extra is missing, from keeps its empty default.
        intent.getStringExtra("from")?.let {
            from = it
        }
        this.findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.login)
    }

    /**
     * Constrains the header to the root's top-start corner and sets its top margin to the
     * status-bar height, so it sits below the status bar.
     */
    private fun initHeaderMargin() {
        val view = findViewById<View>(R.id.header)
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        lp.startToStart = R.id.root
        lp.topToTop = R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        // Reassigning layoutParams makes the view apply the edited constraints and margin.
        // Mutating lp on its own does not request a new layout pass.
        findViewById<View>(R.id.header).layoutParams = lp
    }

    override fun initListener() {
        super.initListener()
        this.findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            this.finish()
        }

        this.findViewById<CheckBox>(R.id.cb_read_hint)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                isReadProcotol = isChecked
            }

        // Umeng runs the WeChat OAuth exchange and returns a string map. Its access_token and
        // openid entries are passed to getWxInfo.
        this.findViewById<ImageView>(R.id.iv_wx_login).setOnClickListener {
            UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    // Only the returned keys are logged, never the token values
                    LogUtils.logD(GsonUtils.toJson(data?.keys))

                    // Either value is null if the map is null or lacks the key. getWxInfo receives
                    // the values unchanged.
                    val token = data?.get("access_token")
                    val openID = data?.get("openid")
                    getWxInfo(token, openID)
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    ToastUtils.toast(this@LoginController, getString(R.string.cancel_login))
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    // t?.message.toString() turns a missing throwable or message into the text
                    // "null" rather than throwing.
                    ToastUtils.toast(this@LoginController, t?.message.toString())
                }

                override fun onStart(platform: SHARE_MEDIA?) {

                }
            })
        }

        this.findViewById<Button>(R.id.bt_login).setOnClickListener {
            // The protocol checkbox gates both login modes, and the check runs before any input is
            // read.
            if (!isReadProcotol) {
                ToastUtils.toast(this, "请查看并勾选用户隐私协议")
                return@setOnClickListener
            }
            // Both inputs are trimmed, so whitespace-only entries reach the empty checks in
            // loginPasssword and loginSMS as empty strings.
            if (isPasswordLogin) {
                loginPasssword(
                    this@LoginController.findViewById<EditText>(R.id.et_phone).text.trim().toString(),
                    this.findViewById<EditText>(R.id.et_password).text.trim().toString()
                )
            } else {
                loginSMS(
                    this@LoginController.findViewById<EditText>(R.id.et_phone).text.trim().toString(),
                    this@LoginController.findViewById<EditText>(R.id.et_verify_code).text.trim().toString()
                )
            }

        }
        this.findViewById<TextView>(R.id.tv_privacy_protocol).setOnClickListener {
            ProtocolUtils.goPrivacyProtocol(this)
        }

        // 发送验证码
        this.findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // checkPhoneIsUseful only shows toasts and returns nothing. sendSMS therefore repeats
            // the same checks to decide for itself whether to send.
            checkPhoneIsUseful()
            sendSMS()

        }

        // Swaps which Group is visible and flips isPasswordLogin. The label names the mode the
        // next tap switches to; in password mode, for example, it reads login_sms. INVISIBLE keeps
        // the hidden fields' space in the layout, so the screen does not reflow.
        this.findViewById<TextView>(R.id.tv_login_type).setOnClickListener {
            if (isPasswordLogin) {
                this.findViewById<Group>(R.id.group_login_password).visibility = View.INVISIBLE
                this.findViewById<Group>(R.id.group_login_sms).visibility = View.VISIBLE
                isPasswordLogin = false
                this.findViewById<TextView>(R.id.tv_login_type).text =
                    resources.getString(R.string.login_password)
            } else {
                this.findViewById<Group>(R.id.group_login_password).visibility = View.VISIBLE
                this.findViewById<Group>(R.id.group_login_sms).visibility = View.INVISIBLE
                isPasswordLogin = true
                this.findViewById<TextView>(R.id.tv_login_type).text =
                    resources.getString(R.string.login_sms)
            }
        }

        this.findViewById<EditText>(R.id.et_phone)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables bt_login only when the phone and the field for the current mode are both
                // non-blank after trimming. For example, phone "abc" with a password of "  "
                // leaves the button disabled, because trimming turns the password into an empty
                // string.
                if (!TextUtils.isEmpty(this@LoginController.findViewById<EditText>(if (isPasswordLogin) R.id.et_password else R.id.et_verify_code).text.trim().toString())
                    && !TextUtils.isEmpty(
                        this@LoginController.findViewById<EditText>(R.id.et_phone).text.trim().toString()
                    )
                ) {
                    this@LoginController.findViewById<Button>(R.id.bt_login).isEnabled = true
                } else {
                    this@LoginController.findViewById<Button>(R.id.bt_login).isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        this.findViewById<EditText>(R.id.et_verify_code)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Applies the same rule from the code field's side: the code and the phone must
                // both be non-blank. It does not consult isPasswordLogin.
                if (!TextUtils.isEmpty(this@LoginController.findViewById<EditText>(R.id.et_verify_code).text.trim().toString())
                    && !TextUtils.isEmpty(
                        this@LoginController.findViewById<EditText>(R.id.et_phone).text.trim().toString()
                    )
                ) {
                    this@LoginController.findViewById<Button>(R.id.bt_login).isEnabled = true
                } else {
                    this@LoginController.findViewById<Button>(R.id.bt_login).isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        this.findViewById<EditText>(R.id.et_password)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Applies the same rule from the password field's side: the password and the phone
                // must both be non-blank.
                if (!TextUtils.isEmpty(this@LoginController.findViewById<EditText>(R.id.et_password).text.trim().toString())
                    && !TextUtils.isEmpty(
                        this@LoginController.findViewById<EditText>(R.id.et_phone).text.trim().toString()
                    )
                ) {
                    this@LoginController.findViewById<Button>(R.id.bt_login).isEnabled = true
                } else {
                    this@LoginController.findViewById<Button>(R.id.bt_login).isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Register and forget-password both open SecurityVerifyController and differ only in the
        // title extra. The trimmed phone text, which may be empty, is passed along as the "phone"
        // extra.
        this.findViewById<TextView>(R.id.tv_register).setOnClickListener {
            startActivity<SecurityVerifyController>(
                "title" to resources.getString(R.string.register),
                "phone" to this@LoginController.findViewById<EditText>(R.id.et_phone).text.trim().toString(),
            )

        }

        this.findViewById<TextView>(R.id.tv_forget_password).setOnClickListener {
            startActivity<SecurityVerifyController>(
                "title" to resources.getString(R.string.forget_password),
                "phone" to this@LoginController.findViewById<EditText>(R.id.et_phone).text.trim().toString(),
            )

        }
    }

    /**
     * Requests the WeChat profile with the OAuth token and openid. The untyped body is converted
     * to WXInfo through GsonUtils, and its nickname is logged. A transport failure is shown as a
     * toast.
     */
    fun getWxInfo(access_token: String?, openid: String?) {
        HttpUtils.getRetrofit().getWXInfo(access_token, openid).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val wxInfo = GsonUtils.convert(response.body(), WXInfo::class.java)
                LogUtils.logD(wxInfo.nickname)
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                ToastUtils.toast(this@LoginController, t.message.toString())
            }

        })
    }

    /**
     * 检查手机号是否正确
     */
    fun checkPhoneIsUseful() {
        // The blank check stops with a toast. Otherwise the field is read again and trimmed for
        // the format check.
        val phone = this.findViewById<EditText>(R.id.et_phone)?.text.toString()
        if (TextUtils.isEmpty(phone.trim())) {
            ToastUtils.toast(this, "请输入手机号码")
            return
        }


        if (!MatcherUtils.checkPhone(this.findViewById<EditText>(R.id.et_phone)?.text.toString().trim())) {
            ToastUtils.toast(this, "手机号格式不正确")
        }
    }

    /**
     * 发送短信验证码
     */
    fun sendSMS() {
        // Rechecks the phone here because checkPhoneIsUseful cannot stop this method. A blank or
        // malformed number returns before the request is made and before the countdown starts.
        val phone = this.findViewById<EditText>(R.id.et_phone)?.text.toString().trim()

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "请输入手机号码")
            return
        }
        if (!MatcherUtils.checkPhone(phone)) {
            ToastUtils.toast(this, "手机号格式不正确")
            return
        }

        HttpUtils.getRetrofit().sms(SMSReq(phone)).enqueue(object : RetrofitCallback<CommonData>() {
            override fun onSuccess(data: CommonData?) {
                if (null != data) {
                    // Comparing with == true treats a null code as failure, so only code 0 counts
                    // as sent. A null body shows no toast at all.
                    if (data.code?.equals(0) == true) {
                        ToastUtils.toast(this@LoginController, "发送成功，请注意查收短信")
                    } else {
                        ToastUtils.toast(this@LoginController, "发送失败：${data.msg}")
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LoginController, "code${code} ${errMsg}")
            }
        })

        // Starts a CountDownTimer bound to tv_get_code with the arguments 60 * 1000 and 1000. It
        // starts as soon as the request is enqueued, before any reply arrives, because the
        // callback runs later.
        CountDownTimer(this.findViewById(R.id.tv_get_code), 60 * 1000, 1000).start()
    }

    /**
     * Rejects an empty phone or code locally, then posts a LoginReq. On success it reads et_phone
     * again rather than using the phone parameter. When called from the login button, both values
     * come from the same trimmed field.
     */
    fun loginSMS(phone: String, code: String) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toast(this, "验证码不能为空")
            return
        }
        HttpUtils.getRetrofit().loginSMS(LoginReq(phone, code))
            .enqueue(object : RetrofitCallback<UserInfo>() {
                override fun onSuccess(data: UserInfo?) {
                    // A null body or a non-zero code is treated as a rejection. Its msg is shown
                    // when present; otherwise nothing is shown.
                    if (data?.code?.equals(0) == true) {
                        loginSuccess(this@LoginController.findViewById<EditText>(R.id.et_phone).text.trim().toString(), data)
                    } else {
                        data?.msg?.let { ToastUtils.toast(this@LoginController, it) }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LoginController, "code${code} ${errMsg}")
                }
            })
    }

    /**
     * Follows the same flow as loginSMS, but it sends a LoginPasswordReq and passes the phone
     * parameter itself on to loginSuccess.
     */
    fun loginPasssword(phone: String, password: String) {

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(this, "手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toast(this, "密码不能为空")
            return
        }

        HttpUtils.getRetrofit().loginPassword(LoginPasswordReq(phone, password))
            .enqueue(object : RetrofitCallback<UserInfo>() {
                override fun onSuccess(data: UserInfo?) {
                    if (data?.code?.equals(0) == true) {
                        loginSuccess(phone, data)
                    } else {
                        data?.msg?.let { ToastUtils.toast(this@LoginController, it) }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // Only errMsg is shown here, while loginSMS also prefixes the code.
                    ToastUtils.toast(this@LoginController, errMsg.toString())
                }
            })
    }

    /**
     * Persists the profile field by field. Fields wrapped in let are skipped when null, so
     * whatever SPUtils already held for them stays in place. setHeadImg, setIntroduce and
     * setInviteCode are called with the raw values, even when those are null.
     */
    fun loginSuccess(phone: String, data: UserInfo) {
        data.userId?.let { SPUtils.setUserID(it) }
        data.verifyStatus?.let { SPUtils.isVerify(it) }
        data.nickname?.let { SPUtils.setNickname(it) }
        data.birthday?.let { SPUtils.setBirthday(it) }
        data.sex?.let { SPUtils.setGender(it) }


        // Stores the typed phone when the server's phone differs; for example, server "A" with
        // input "B" stores "B". If the server sends no phone, nothing is stored.
        data.phone?.let {
            if (it == phone) {
                SPUtils.setPhone(it)
            } else {
                SPUtils.setPhone(phone)
            }
        }
        SPUtils.setHeadImg(data.imageurl)
        data.token?.let { SPUtils.setToken(it) }
        data.status?.let { SPUtils.setUserStatus(it) }
        data.nobroadcasting?.let { SPUtils.setNoLive(it) }

        data.companyId?.let { SPUtils.setUserCompanyId(it) }
        data.companyName?.let { SPUtils.setCompanyName(it) }
        SPUtils.setIntroduce(data.introduction)

        SPUtils.setInviteCode(data.invitecode)
        // Only 0 stores false; every other value stores true.
        if (data.isinvite == 0) {
            SPUtils.isInvite(false)
        } else {
            SPUtils.isInvite(true)
        }
        // When the caller was the live-pull screen, this screen simply closes. Any other caller,
        // or no caller, causes MainActivity to be started.
        if (from.isNotEmpty() && from == LivePullController::class.java.simpleName) {
            this@LoginController.finish()
        } else {
            startActivity<MainActivity>()
        }

        // finish and startActivity do not return early from this method, so this event and initIM
        // still run after the navigation call. The event broadcasts MyVideoUpdate(true) to
        // EventBus subscribers.
        EventBus.getDefault().post(MyVideoUpdate(true))

        initIM()
    }

    /**
     * Depends on loginSuccess having stored the user ID, and returns at once if none is stored.
     * The callback's only non-empty handler is loginSuccess. When the IM login succeeds, that
     * handler sets the IM nickname and avatar from the values just saved in SPUtils.
     */
    private fun initIM() {
        if (TextUtils.isEmpty(SPUtils.getUserID())) return
        App.getInstance().initIMSDK(object : IMCallback {
            override fun createRoom(roomID: String?) {

            }

            override fun createRoomExist() {

            }

            override fun loginSuccess() {
                IMManager.getInstance().setSelfInfo(SPUtils.getNickname(), SPUtils.getHeadImg())
            }

            override fun loginFail() {

            }

            override fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {

            }

            override fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {

            }

            override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {

            }

            override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {

            }

            override fun receiveGroupTextMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {

            }

            override fun receiveGroupCustomerMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {

            }

            override fun getConversationList(listTemp: V2TIMConversationResult?) {

            }

            override fun getGroupHistoryMessageList(msgList: List<V2TIMMessage>?) {

            }

            override fun getC2CHistoryMessageList(msgList: List<V2TIMMessage>?) {

            }

            override fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?) {

            }

            override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {

            }

            override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
            }

            override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {


            }
        })
        // IM login is requested with the stored ID right after initIMSDK returns. The callback
        // above reacts to its result.
        IMManager.getInstance().login(SPUtils.getUserID())
    }

    /**
     * Every view id looked up above must exist in this layout. findViewById returns null for a
     * missing id, and the non-null uses above would then throw.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

}
