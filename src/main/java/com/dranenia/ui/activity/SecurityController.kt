/*
 * Shows the account-and-security screen. It fills labels from values stored through SPUtils, opens
 * the phone-change and password screens, and runs two network flows. Real-name verification runs
 * getRPCToken, then go2Verify passes the returned token to RPVerify, and a passing result calls
 * updateUserStatus, which stores the verified flag only after the server accepts it. Account
 * cancellation asks for confirmation, then logout clears stored data, posts FinishAll on EventBus
 * and closes this screen. The label tv_r_a is shared state: the click handler reads it to decide
 * whether verification may start.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.dranenia.R
import com.dranenia.bean.FinishAll
import com.dranenia.dialog.CommonDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.IDReq
import com.dranenia.http.RPCReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UserInfoRPC
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.StrUtils
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_security.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SecurityController : BaseController() {

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.account_and_security)
        initHeaderMargin()
        initView()
    }

    /**
     * Chooses the verification label from the stored SPUtils.isVerify flag; the bind label is set
     * to the not-bound text in every case.
     */
    fun initView(){
        tv_home_id.text = SPUtils.getInviteCode()
        tv_phone.text = StrUtils.hidePhone(SPUtils.getPhone())
        if (SPUtils.isVerify){
            tv_r_a.text = resources.getString(R.string.verfiy)
        }else{
            tv_r_a.text = resources.getString(R.string.verfiy_not)
        }
        tv_bind_other.text = resources.getText(R.string.bind_not)
    }

    /**
     * Anchors the header to the top and start of the root view; the header's layout params must be
     * ConstraintLayout.LayoutParams, or the cast throws.
     */
    fun initHeaderMargin(){
        val layoutParams: ConstraintLayout.LayoutParams =  header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        // Push the header below the status bar
        layoutParams.setMargins(0,ScreenUtil.getStatusBarHeight(this),0,0)
        header.layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }

        ll_phone_num.setOnClickListener {
            startActivity<SecurityChangePhoneController>()
        }

        ll_account_password.setOnClickListener {
            // The verify screen is opened with a "title" extra holding the change-password text.
            startActivity<SecurityVerifyController>("title" to resources.getString(R.string.change_password))
        }

        ll_real_name_authentication.setOnClickListener {
            // Only start verification while the label still shows "not verified"
            if (tv_r_a.text == resources.getString(R.string.verfiy_not)){
                getRPCToken()
            }else{
                ToastUtils.toast(this, resources.getString(R.string.not_verify_repete))
            }
        }

        ll_bind_other.setOnClickListener {
        }

        ll_logout.setOnClickListener {
            val str = resources.getString(R.string.logout_hint_message)
            showLogoutDialog(str)
        }
    }

    /**
     * Both buttons dismiss the dialog first; only the positive button goes on to call logout, so
     * cancelling leaves the session untouched.
     */
    fun showLogoutDialog(desc:String){
        CommonDialog.Builder(this)
            .setTitle("注销账号")
            .setMessage(desc)
            .setPositiveButton(resources.getString(R.string.sure))
            {
                    dialog, _ ->
                dialog?.dismiss()
                logout()
            }
            .setNegativeButton(resources.getString(R.string.cancel)){
                    dialog, _ ->
                dialog?.dismiss()
            }
            .setWith(0.77F)
            .create()
            .show()
    }

    /**
     * Sends the stored user ID to the logout endpoint. Only on success are all stored preferences
     * wiped, FinishAll(true) posted to EventBus subscribers and this screen finished; on failure
     * nothing local changes and the server's message is shown.
     */
    private fun logout(){
        HttpUtils.getRetrofit().logout(IDReq(SPUtils.getUserID())).enqueue(object : RetrofitCallback<String>(){
            override fun onSuccess(data: String?) {
                SPUtils.deleteAll()
                EventBus.getDefault().post(FinishAll(true))
                finish()
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@SecurityController, errMsg)
            }
        })
    }

    /**
     * Requests a verification token. A success with a null body is dropped without any message, so
     * the verification UI opens only when a token arrives; failures show the code and message
     * together.
     */
    fun getRPCToken(){
        HttpUtils.getRetrofit().RPCToken().enqueue(object : RetrofitCallback<String>(){
            override fun onSuccess(data: String?) {
                data?.let {
                    go2Verify(data)
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@SecurityController, "code ${code} ${errMsg}")
            }
        })
    }

    fun go2Verify(token:String){
        RPVerify.start(this, token, object : RPEventListener() {
            // Handles the verification verdict. A null result changes nothing, and any RPResult
            // not listed below falls through the when without effect.
            override fun onFinish(result: RPResult?, p1: String?, p2: String?) {
                LogUtils.logD("result:${result} p1:${p1}  p2:${p2}")
                result?.let {
                    when(it){
                        RPResult.AUDIT_PASS ->{
                            updateUserStatus("")
                            // The label switches to verified at once, before updateUserStatus gets
                            // a reply, so a later tap is refused by the label check even while
                            // that request is pending.
                            tv_r_a.text = resources.getString(R.string.verfiy)
                        }
                        RPResult.AUDIT_FAIL ->{
                            // Both the fail and the not-audited verdicts clear the stored flag and
                            // leave the label as it was.
                            SPUtils.isVerify(false)
                        }
                        RPResult.AUDIT_NOT ->{
                            SPUtils.isVerify(false)
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds the request from the given card number, the stored user ID and a status of "1". The
     * local verified flag is set only in onSuccess; a failed call leaves it unchanged and shows
     * the token-failure text.
     */
    private fun updateUserStatus(idNum:String){
        val req = RPCReq()
        val userInfo = UserInfoRPC()
        userInfo.cardnum = idNum
        userInfo.userid = SPUtils.getUserID()
        userInfo.status  = "1"
        req.userInfo = userInfo
        HttpUtils.getRetrofit().RPC(req).enqueue(object : RetrofitCallback<String>(){
            override fun onSuccess(data: String?) {
                SPUtils.isVerify(true)
                ToastUtils.toast(this@SecurityController, resources.getString(R.string.verfiy_success))
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@SecurityController, resources.getString(R.string.verfiy_token_fail))
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_security
}
