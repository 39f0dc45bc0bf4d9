/*
 * A bottom action sheet for another user's profile, offering private message, report, block and
 * cancel. Callers pass the target's name, user id and IM id through setUserData before the buttons
 * are used. The message button asks HttpUtils whether that chat is blocked before it opens
 * ChatController, and the block button posts a block request for userid. Each button dismisses the
 * dialog right after its action starts, so the network callbacks finish after the sheet is gone
 * and report their results as toasts through its context.
 */
package com.dranenia.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.ImageText
import com.dranenia.bean.SHARE
import com.dranenia.http.BlackReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UsersBlack
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import com.dranenia.ui.activity.ChatController
import org.jetbrains.anko.startActivity

class MoreHomePageDialog : Dialog {

    constructor(context: Context, themeID: Int) : super(context, themeID)

    constructor(context: Context) : this(context, R.style.dialogStyle)

    var heightP: Double = 0.20
    var listener: HomePageListener? = null
    var list: ArrayList<ImageText> = ArrayList()
    var data: DataBean? = null
    /**
     * These three fields are filled only by setUserData and are read when the buttons are clicked.
     */
    var imid: String? = ""
    var userid: String? = ""
    var userName: String? = ""


    @SuppressLint("ValidFragment")
    constructor(context: Context, listener: HomePageListener) : this(context) {
        this.listener = listener
    }

    fun setUserData(userName: String?, userid: String?, imid: String?) {
        this.userName = userName
        this.userid = userid
        this.imid = imid
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_more_homepage)
        initView()
        initData()
        initListener()
    }

    fun initListener() {
        findViewById<TextView>(R.id.tv_private_letter)
            .setOnClickListener {
                // Asks the server about the current user and imid, sending an empty string when
                // imid is null. A true result stops the chat with a toast; false or null opens
                // ChatController with the name and imid passed as the "sender" and "imid" extras.
                HttpUtils.retrofit.getBlackUSer(
                    SPUtils.getUserID(),
                    imid ?: ""
                )
                    .enqueue(object :
                        RetrofitCallback<Boolean>() {
                        override fun onSuccess(data: Boolean?) {
                            if (data ?: false) {
                                ToastUtils.toast(context, "无法发送消息，已拉黑")
                                return
                            }
                            context.startActivity<ChatController>(
                                "sender" to this@MoreHomePageDialog.userName,
                                "imid" to imid
                            )
                        }

                        override fun onFailure(code: Int, errMsg: String) {
                            ToastUtils.toast(context, errMsg)
                        }
                    })

                // Runs as soon as the request is queued, not when it answers.
                dismiss()
            }

        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            ToastUtils.toast(context, context.resources.getString(R.string.report))
            dismiss()
        }

        findViewById<TextView>(R.id.tv_block).setOnClickListener {
            takeBlack()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            ToastUtils.toast(context, context.resources.getString(R.string.cancel))
            dismiss()
        }
    }


    /**
     * Builds a UsersBlack with the signed-in user from SPUtils as userid and this.userid as
     * blackuserid, wraps it in a BlackReq and sends it with block2. The reply only triggers a
     * toast, which shows the server's message on failure.
     */
    fun takeBlack() {
        val blackReq = BlackReq()
        val blackUser = UsersBlack()
        blackUser.userid = SPUtils.getUserID()
        blackUser.blackuserid = this.userid
        blackReq.usersBlack = blackUser
        HttpUtils.retrofit.block2(blackReq).enqueue(object :
            RetrofitCallback<String>() {

            override fun onSuccess(data: String?) {
                ToastUtils.toast(context, "成功拉黑")
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(context, errMsg)
            }
        })
    }

    /**
     * Unlike the sheets that size themselves from heightP, this window takes the full width and
     * wraps the height of its layout.
     */
    fun initView() {
        val rect = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(rect)
        window!!.setGravity(Gravity.BOTTOM)
        val params = window!!.attributes
        params!!.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setWindowAnimations(R.style.listDialogStyle)
    }


    private fun initData() {
    }


    interface HomePageListener {
        fun share(shareType: SHARE)
    }
}
