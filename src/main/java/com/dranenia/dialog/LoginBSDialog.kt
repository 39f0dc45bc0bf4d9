/*
 * Bottom-sheet login dialog that signs a user in either by phone number plus SMS code or through a
 * WeChat, QQ or Weibo account fetched via the Umeng SDK. Both paths are gated by the protocol
 * checkbox flag. The phone path goes sendSMS, then loginSMS, then loginSuccess. The social path
 * goes item click, then loginListener.onComplete, then wxLogin, and from there either to
 * loginSuccess or to the bind screen. loginSuccess is the shared end point: it stores the user's
 * fields in SPUtils, posts update events, starts the IM login and closes the dialog.
 */
package com.dranenia.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.App
import com.dranenia.R
import com.dranenia.bean.ImageText
import com.dranenia.bean.LoginUpdate
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.http.BindWX
import com.dranenia.http.CommonData
import com.dranenia.http.HttpUtils
import com.dranenia.http.LoginReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SMSReq
import com.dranenia.http.UserInfo
import com.dranenia.http.WXInfo
import com.dranenia.http.WXOpenIdReq
import com.dranenia.ui.activity.BindWXController
import com.dranenia.ui.adapter.ImageTextAdapter
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.MatcherUtils
import com.dranenia.utils.ProtocolUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.CountDownTimer

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 登录的bottomsheetDialog
 */
class LoginBSDialog(var mContext: Context? = null) : BaseAutoHeightBSDialog() {
    /**
     * Assigned in onCreateView before initView and initListener read it, so no other member may
     * touch the views earlier.
     */
    lateinit var rootView: View
    /**
     * Rows for the social login list; filled by initData in onCreate and handed to the adapter in
     * initView, so the adapter and this list share the same instance.
     */
    var listShare = ArrayList<ImageText>()
    var adapterShare: ImageTextAdapter? = null
    lateinit var rv: RecyclerView
    lateinit var iv_cancel: ImageView
    lateinit var et_phone: EditText
    lateinit var et_verify_code: EditText
    lateinit var tv_get_code: TextView
    lateinit var bt_login: Button
    lateinit var cb_read_hint: CheckBox
    /**
     * Mirrors the protocol checkbox; while false, both the login button and the social items only
     * show the hint image instead of logging in.
     */
    var isReadProcotol: Boolean = false
    lateinit var tv_privacy_protocol: TextView
    lateinit var iv_cb_choose_login: ImageView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_login, container)
        initView()
        initListener()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the framework after its activity was recreated: the new activity stands in.
        mContext = mContext ?: activity
        // onCreate runs before onCreateView, so the list is already filled when initView builds
        // the adapter around it.
        initData()
    }

    private fun initData() {
        LogUtils.logD("initData")
        // Cleared first so a second onCreate does not append duplicate rows.
        listShare.clear()
        // Labels come from resources and are null when mContext is null; the click handler later
        // matches these texts against fixed literals.
        listShare.add(ImageText(R.mipmap.weixin, mContext?.resources?.getString(R.string.wx)))
        listShare.add(ImageText(R.mipmap.qq, mContext?.resources?.getString(R.string.qq)))
        listShare.add(ImageText(R.mipmap.weibo, mContext?.resources?.getString(R.string.weibo)))
    }

    private fun initView() {
        rv = rootView.findViewById(R.id.rv)
        iv_cancel = rootView.findViewById(R.id.iv_cancel)
        et_phone = rootView.findViewById(R.id.et_phone)
        et_verify_code = rootView.findViewById(R.id.et_verify_code)
        tv_get_code = rootView.findViewById(R.id.tv_get_code)
        bt_login = rootView.findViewById(R.id.bt_login)
        cb_read_hint = rootView.findViewById(R.id.cb_read_hint)
        tv_privacy_protocol = rootView.findViewById(R.id.tv_privacy_protocol)
        iv_cb_choose_login = rootView.findViewById(R.id.iv_cb_choose_login)
        adapterShare = ImageTextAdapter(listShare)
        rv.adapter = adapterShare
    }

    private fun initListener() {
        // Any item click is refused until the protocol box is ticked; the hint image is shown
        // instead.
        adapterShare?.setOnItemClickListener { _, _, position ->
            if (!isReadProcotol) {
                iv_cb_choose_login.visibility = View.VISIBLE
            } else {
                // The platform is picked by the row's label text, not by position, so the string
                // resources must equal these literals exactly for QQ and Weibo to be reached.
                when (listShare[position].text) {
                    "微信" -> {
                        // The dialog is dismissed right after the request, so loginListener's
                        // callbacks arrive after the sheet is gone and rely on mContext alone.
                        UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.WEIXIN, loginListener)
                        dismiss()
                    }
                    "QQ" -> {
                        UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.QQ, loginListener)
                        dismiss()
                    }
                    "微博" -> {
                        UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.SINA, loginListener)
                        dismiss()
                    }
                    else -> {
                        // Any unmatched label, including a null one, falls back to WeChat.
                        UMShareAPI.get(mContext).getPlatformInfo(mContext as Activity, SHARE_MEDIA.WEIXIN, loginListener)
                        dismiss()
                    }
                }
            }
        }

        // The button state is re-evaluated only when the code field changes; at that moment it
        // requires both trimmed fields to be non-empty.
        et_verify_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(et_verify_code.text.trim().toString()) || TextUtils.isEmpty(et_phone.text.trim().toString())) {
                    bt_login.isEnabled = false
                } else {
                    bt_login.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tv_get_code.setOnClickListener {
            sendSMS()
        }

        // Empty fields are rejected again inside loginSMS, since the button can stay enabled after
        // the phone field is cleared.
        bt_login.setOnClickListener {
            if (!isReadProcotol) {
                iv_cb_choose_login.visibility = View.VISIBLE
            } else {
                loginSMS(et_phone.text.trim().toString(), et_verify_code.text.trim().toString())
            }
        }

        iv_cancel.setOnClickListener { dismiss() }
        // Ticking or unticking always hides the hint image; only the flag remembers the choice.
        cb_read_hint.setOnCheckedChangeListener { _, isChecked ->
            isReadProcotol = isChecked
            iv_cb_choose_login.visibility = View.GONE
        }
        tv_privacy_protocol.setOnClickListener { ProtocolUtils.goPrivacyProtocol(context) }
    }


    /**
     * Only checks that the trimmed inputs are non-empty; the phone format check exists only in
     * sendSMS.
     */
    fun loginSMS(phone: String, code: String) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(mContext, "手机号不能为空")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toast(mContext, "验证码不能为空")
            return
        }


        HttpUtils.retrofit.loginSMS(LoginReq(phone, code)).enqueue(object : RetrofitCallback<UserInfo>() {
            override fun onSuccess(data: UserInfo?) {
                // A reply counts as success only when the body is present and code is 0; a failing
                // body with no msg is dropped silently.
                if (data != null && data.code == 0) {
                    // Re-reads the phone field at reply time rather than using the phone argument,
                    // so an edit made while the request is in flight is what gets passed on.
                    loginSuccess(et_phone.text.trim().toString(), data)
                } else {
                    data?.msg?.let {
                        ToastUtils.toast(mContext, it)
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(mContext, errMsg)
            }

        })
    }

    /**
     * Validates the number with MatcherUtils before asking the server to send a code; empty or
     * malformed input stops here with a toast.
     */
    fun sendSMS() {
        val phone = et_phone.text?.trim().toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(mContext, "请输入手机号码")
            return
        }
        if (!MatcherUtils.checkPhone(phone)) {
            ToastUtils.toast(mContext, "手机号格式不正确")
            return
        }
        HttpUtils.retrofit.sms(SMSReq(phone)).enqueue(object : RetrofitCallback<CommonData>() {
            override fun onSuccess(data: CommonData?) {
                // A null body produces no toast at all.
                data?.let {
                    if (it.code == 0) {
                        ToastUtils.toast(mContext, "发送成功，请注意查收短信")
                    } else {
                        ToastUtils.toast(mContext, "发送失败：${it.msg}")
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(mContext, errMsg)
            }
        })
        // The 60 s countdown with 1 s ticks starts as soon as the request is queued, before any
        // reply arrives, and whatever the reply turns out to be.
        CountDownTimer(tv_get_code, 60000, 1000).start()
    }


    /**
     * Height is 60 % of the screen height scaled by 2 divided by HWRatio; for example, 2000 px
     * with a ratio of 2 gives 2000 × 0.6 × 1 = 1200 px. It returns 0 when mContext is null.
     */
    override fun getHeight(): Int {
        var height = 0
        mContext?.let {
            height = (resources.displayMetrics.heightPixels * 0.60 * (2 / ScreenUtil.HWRatio(it))).toInt()
        }
        return height
    }

    /**第三方登录监听器 */
    var loginListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA?) {
            LogUtils.logD("onStart：" + platform?.getName())
        }

        // Builds a WXInfo from the platform's user map for WeChat, QQ and Weibo; any other
        // platform is ignored.
        override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
            LogUtils.logD("onComplete：" + p0?.getName())
            when (p0) {
                SHARE_MEDIA.WEIXIN -> {
                    var wxInfo = WXInfo()
                    wxInfo.openid = p2?.get("openid")
                    wxInfo.nickname = p2?.get("name")
                    wxInfo.headimgurl = p2?.get("iconurl")
                    // Only the exact value 男 (male) maps to 0; any other value, including a
                    // missing one, maps to 1.
                    if (p2?.get("gender") == "男") {
                        wxInfo.sex = 0
                    } else {
                        wxInfo.sex = 1
                    }
                    wxLogin(wxInfo, p0)
                }

                SHARE_MEDIA.QQ -> {
                    var wxInfo = WXInfo()
                    wxInfo.openid = p2?.get("openid")
                    wxInfo.nickname = p2?.get("name")
                    wxInfo.headimgurl = p2?.get("iconurl")
                    if (p2?.get("gender") == "男") {
                        wxInfo.sex = 0
                    } else {
                        wxInfo.sex = 1
                    }
                    wxLogin(wxInfo, p0)
                }

                SHARE_MEDIA.SINA -> {
                    var wxInfo = WXInfo()
                    // Weibo's map gives the account identifier under "id", not "openid".
                    wxInfo.openid = p2?.get("id")
                    wxInfo.nickname = p2?.get("name")
                    wxInfo.headimgurl = p2?.get("iconurl")
                    if (p2?.get("gender") == "男") {
                        wxInfo.sex = 0
                    } else {
                        wxInfo.sex = 1
                    }
                    wxLogin(wxInfo, p0)
                }
                else -> {}
            }

        }

        override fun onCancel(platform: SHARE_MEDIA?, p1: Int) {
            LogUtils.logD("onCancel：" + platform?.getName())
        }

        // Cancellation is only logged, while an error also shows a toast.
        override fun onError(platform: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
            LogUtils.logD("onError：" + platform?.getName())
            ToastUtils.toast(mContext, "登录失败")
        }

    }

    private fun wxLogin(wxInfo: WXInfo, loginType: SHARE_MEDIA) {
        // The request starts with loginType 1, which stays in place for any platform not listed
        // below. WeChat keeps 1, Weibo is set to 2 and QQ to 3. The same value is written into
        // wxInfo so the bind screen receives it.
        var req = WXOpenIdReq(1, wxInfo.openid)
        when (loginType) {
            SHARE_MEDIA.WEIXIN -> {
                req.loginType = 1
                wxInfo.loginType = 1
            }
            SHARE_MEDIA.QQ -> {
                req.loginType = 3
                wxInfo.loginType = 3
            }
            SHARE_MEDIA.SINA -> {
                req.loginType = 2
                wxInfo.loginType = 2
            }
            else -> {}
        }
        HttpUtils.retrofit.wxLogin(req).enqueue(object : RetrofitCallback<BindWX>() {
            override fun onSuccess(data: BindWX?) {
                LogUtils.logD("wxLogin isBindWx：" + data?.isBindWx)
                if (data != null) {
                    // isBindWx 0 means the account is already linked: the reply is converted to
                    // UserInfo through Gson and treated as a normal login. Any other value opens
                    // BindWXController with wxInfo. A null body does nothing.
                    if (data.isBindWx == 0) {
                        //已经绑定了微信
                        var info = GsonUtils.convert(data, UserInfo::class.java)
                        loginSuccess(info.phone, info)
                    } else {
                        //还未绑定微信
                        mContext?.startActivity<BindWXController>("wxInfo" to wxInfo)
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(mContext, errMsg)
            }

        })
    }

    /**
     * The phone argument is not read; every stored value comes from userInfo.
     */
    fun loginSuccess(phone: String?, userInfo: UserInfo) {
        // Most fields are written only when non-null, so an old stored value survives if the
        // server omits that field.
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
            SPUtils.setGender(it)
        }

        userInfo.phone?.let {
            SPUtils.setPhone(it)
        }
        // The head image and introduction are written even when null, unlike their neighbours.
        SPUtils.setHeadImg(userInfo.imageurl)

        userInfo.token?.let {
            SPUtils.setToken(it)
        }

        userInfo.status?.let {
            SPUtils.setUserStatus(it)
        }
        userInfo.nobroadcasting?.let {
            SPUtils.setNoLive(it)
        }
        userInfo.companyId?.let {
            SPUtils.setUserCompanyId(it)
        }
        userInfo.companyName?.let {
            SPUtils.setCompanyName(it)
        }
        SPUtils.setIntroduce(userInfo.introduction)

        // A missing invite code is stored as an empty string.
        SPUtils.setInviteCode(userInfo.invitecode ?: "")

        // Only 0 stores false; every other value stores true.
        if (userInfo.isinvite == 0) {
            SPUtils.isInvite(false)
        } else {
            SPUtils.isInvite(true)
        }

        // Both events are posted before the IM login and before dismissal, so subscribers see the
        // stored values already updated.
        EventBus.getDefault().post(MyVideoUpdate(true))

        EventBus.getDefault().post(LoginUpdate(true))

        userInfo.userId?.let {
            App.instance.loginIM(it)
        }

        // Closes the sheet for the SMS path; on the social path the dialog was already dismissed
        // when the platform request began.
        dismiss()
    }

}
