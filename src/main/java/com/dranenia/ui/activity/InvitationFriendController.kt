/*
 * Shows a header with a back arrow and the same six-box code input view used on the entry screen.
 * Input events are only written to the debug log and nothing is sent to a server. The back arrow
 * simply closes the screen.
 */
package com.dranenia.ui.activity

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.utils.LogUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.widget.SecurityCodeView

import kotlinx.android.synthetic.main.activity_invitation_friend.*

class InvitationFriendController : BaseController() {
    // Filled only by doHttp(), which copies the code view's current text into it.
    var code:String = ""
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.invitation_code)
        initHeaderMargin()
        initView()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_invitation_friend
    }

    fun initView() {

    }

    fun initHeaderMargin() {
        // Places the header under the status bar by anchoring it to the root and setting a top
        // margin equal to the status bar height.
        header.layoutParams = (header.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.startToStart = com.umeng.R.id.root
            this.topToTop = com.umeng.R.id.root
            this.setMargins(0, ScreenUtil.getStatusBarHeight(this@InvitationFriendController), 0, 0)
        }
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        scv_invitation_code.inputCompleteListener = object :SecurityCodeView.InputCompleteListener{
            override fun inputComplete() {
                // Completing the input only logs the entered code; nothing is submitted from here.
                LogUtils.logD("inputComplete:code=${scv_invitation_code.getEditContent()}")
            }

            override fun deleteContent(isDelete: Boolean) {
                LogUtils.logD("deleteContent:${isDelete}")
            }

        }
    }

    // Stores the code view's content in code and makes no request.
    fun doHttp(){
        code = scv_invitation_code.getEditContent()

    }
}
