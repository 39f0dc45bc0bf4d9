/*
 * Shows the user's own invite code and their points total. initData sets up the header, then
 * initView puts the stored invite code in the text view and attaches the adapter. After that,
 * getClassData requests the points account and writes totalPoints into tv_my_coin. The copy button
 * puts the displayed code on the system clipboard.
 */
package com.dranenia.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.http.HttpUtils
import com.dranenia.http.InvateView
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.InvitationAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_invitation_of_my.*

class InvitationOfMyController : BaseController() {
    var adapter:InvitationAdapter? = null
    var code:String = ""
    // Backing list passed by reference to InvitationAdapter in initView, so the adapter reads this
    // same ArrayList instance.
    var list: ArrayList<String> = ArrayList()
    var currentPage:Int = 1
    var isRferesh:Boolean = true
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.invitation_my_code)
        initHeaderMargin()
        initView()

        // Called after initView, so the code text and the adapter are in place before the network
        // reply can arrive.
        getClassData()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_invitation_of_my
    }

    fun initView() {
        // The code shown comes from local preferences, not from the server request below.
        tv_invitation_code.text = SPUtils.getInviteCode()
        adapter = InvitationAdapter(list)
        recyclerView.adapter = adapter
    }

    fun initHeaderMargin() {
        header.layoutParams = (header.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.startToStart = com.umeng.R.id.root
            this.topToTop = com.umeng.R.id.root
            this.setMargins(0, ScreenUtil.getStatusBarHeight(this@InvitationOfMyController), 0, 0)
        }
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_copy_invitation_code.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Copies whatever tv_invitation_code currently shows, which is the stored invite
                // code set in initView. The label passed to newPlainText only describes the clip
                // and is not part of the copied text. A "copied successfully" toast confirms the
                // copy.
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                val clip = ClipData.newPlainText("InvitationOfMyControllerCode",tv_invitation_code.getText())
                cm.setPrimaryClip(clip)
                ToastUtils.toast(this@InvitationOfMyController,"复制成功")
            }

        })
    }

    fun getClassData(){
        // Looks up the points account by the user ID kept in preferences.
        HttpUtils.getRetrofit().userPointsAccount(SPUtils.getUserID())
                .enqueue(object :RetrofitCallback<InvateView>(){
                    override fun onSuccess(data: InvateView?) {
                        // A null body leaves tv_my_coin unchanged; otherwise totalPoints is shown
                        // exactly as the server returns it.
                        data?.let {
                            tv_my_coin.text = it.totalPoints
                        }
                    }

                    // On failure the server message is toasted and tv_my_coin keeps its layout
                    // default.
                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(this@InvitationOfMyController,errMsg)
                    }
                })
    }
}
