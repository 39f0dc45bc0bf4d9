/*
 * Runs the invitation-code entry screen. initView reads the "from" and "newuser" intent extras.
 * When the code view reports complete input, complete() sends the code and the stored user ID to
 * the server. A successful submission, or a tap on the back arrow, opens the next screen and
 * closes this one. The "newuser" flag picks the next screen: EditInfoController when it is true,
 * MainActivity otherwise.
 */
package com.dranenia.ui.activity

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.http.HttpUtils
import com.dranenia.http.InvateCodeReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.SecurityCodeView

import kotlinx.android.synthetic.main.activity_invitation.*

import org.jetbrains.anko.startActivity

class InvitationController : BaseController() {
    /**
     * Read from the "newuser" extra and false when that extra is missing; every exit path checks
     * it to choose where to go next.
     */
    var newuser:Boolean = false
    /**
     * Set by complete() to the code that was last submitted; empty until the first submission.
     */
    var code:String = ""
    var from = ""
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.invitation_code)
        initHeaderMargin()
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation
    }

    fun initView() {
        // The "from" extra is copied only when present, so from stays "" if the caller did not
        // supply it.
        intent.getStringExtra("from")?.let {
            this.from = it
        }
        newuser = intent.getBooleanExtra("newuser", false)
        // The skip button starts hidden, so this screen can be left only through the back arrow or
        // a successful submission.
        tv_jump.visibility = View.GONE
    }

    fun initHeaderMargin() {
        // Pins the header to the root's start and top and pushes it down by the status bar height,
        // so the title sits below the status bar. Assigning layoutParams back to the view applies
        // the changed margins.
        header.layoutParams = (header.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.startToStart = com.umeng.R.id.root
            this.topToTop = com.umeng.R.id.root
            this.setMargins(0, ScreenUtil.getStatusBarHeight(this@InvitationController), 0, 0)
        }
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (newuser) {
                    // 点击新用户到编辑信息页
                    startActivity<EditInfoController>(
                        "from" to InvitationController::class.java.simpleName)
                } else {
                    // 普通登录到首页
                    startActivity<MainActivity>()
                }
                // Finishing here keeps this screen out of the back stack, so pressing back on the
                // next screen does not return to code entry.
                finish()
            }
        })
        // Submission happens here, when the code view reports complete input, and not from the
        // complete button.
        scv_invitation_code.inputCompleteListener = object :SecurityCodeView.InputCompleteListener{
            override fun inputComplete() {
                complete()
            }

            override fun deleteContent(isDelete: Boolean) {
                LogUtils.logD("deleteContent:${isDelete}")
            }

        }
        tv_complete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // 邀请码未输满 6 位时提示
                if(scv_invitation_code.getEditContent().length != 6){
                    ToastUtils.toast(this@InvitationController,"请输入完整邀请码")
                }
            }
        })
        // Routes the same way as the back arrow: new users go to info editing, everyone else goes
        // to the main screen.
        tv_jump.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (newuser) {
                    // 点击新用户到编辑信息页
                    startActivity<EditInfoController>(
                        "from" to InvitationController::class.java.simpleName)
                } else {
                    // 普通登录到首页
                    startActivity<MainActivity>()
                }
                finish()
            }
        })
    }

    /**
     * Reads the code view's current text, then submits it together with SPUtils.getUserID(). The
     * screen moves on only after the server confirms the code. On failure the screen stays open,
     * so the user can change the code and try again.
     */
    fun complete() {
        code = scv_invitation_code.getEditContent()
        HttpUtils.getRetrofit().addPointsRecordByInviteCode(InvateCodeReq(code,SPUtils.getUserID()))
            .enqueue(object :RetrofitCallback<Any>(){
                override fun onSuccess(data: Any?) {
                    if (newuser) {
                        // 点击新用户到编辑信息页
                        startActivity<EditInfoController>(
                                "from" to InvitationController::class.java.simpleName)
                    } else {
                        // 普通登录到首页
                        startActivity<MainActivity>()
                    }
                    finish()
                }

                // The code parameter here is the server's error code and hides the field of the
                // same name. Only errMsg is shown to the user.
                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@InvitationController,errMsg)
                }
            })
    }
}
