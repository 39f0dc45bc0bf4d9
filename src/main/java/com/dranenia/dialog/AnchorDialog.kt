/*
 * Bottom-anchored dialog that shows a user's profile and follow state and hands button taps back
 * to a UserInfoListener. After onCreate inflates the layout and sizes the window, setUserId starts
 * two network requests. One fills the profile views. The other stores focusStatus and restyles the
 * focus button. Each button calls the listener and then dismisses. The responses write into views
 * of the inflated layout, so setUserId belongs after the dialog has been shown.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.dranenia.R
import com.dranenia.bean.ImageText
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UserInfo
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import org.jetbrains.anko.textColor

class AnchorDialog : Dialog {
    var heightP = 0.2 // 屏幕高度百分比
    var listener: UserInfoListener? = null
    var list = ArrayList<ImageText>()
    /**
     * Holds the value from the second request in getUserInfo. It stays 0 until that response
     * arrives, and it is what the focus button passes to the listener.
     */
    var focusStatus: Int = 0


    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context) : this(context, R.style.dialogStyle)
    /**
     * Uses the default dialogStyle theme and keeps the listener that receives the button actions.
     */
    constructor(context: Context, listener: UserInfoListener) : this(context) {
        this.listener = listener
    }

    private fun getUserInfo(userid: String) {
        // Both requests are queued at once and may finish in either order. Each one touches only
        // its own views.
        HttpUtils.retrofit.getUserInfo(userid).enqueue(object : RetrofitCallback<UserInfo>() {
            override fun onSuccess(data: UserInfo?) {
                data?.let { updateUserInfo(it) }
            }

            override fun onFailure(code: Int, errMsg: String) {
                // A failure shows the code and message as a toast and leaves the views as they
                // were.
                ToastUtils.toast(context, "code $code $errMsg")
            }

        })
        HttpUtils.retrofit.updateFocusStatus(SPUtils.userID, userid).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    focusStatus = data
                    // A value of 0 selects the first label in common_color. Any other value,
                    // negatives included, selects the second label in gray_focus_text.
                    if (it == 0) {
                        val tvAddFocus = findViewById<TextView>(R.id.tv_add_focus)
                        tvAddFocus.text = "+关注"
                        tvAddFocus.textColor = context.resources.getColor(R.color.common_color)
                    } else {
                        val tvAddFocus = findViewById<TextView>(R.id.tv_add_focus)
                        tvAddFocus.text = "取消关注"
                        tvAddFocus.textColor = context.resources.getColor(R.color.gray_focus_text)
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(context, "code $code $errMsg")
            }

        })
    }

    private fun updateUserInfo(userInfo: UserInfo) {
        findViewById<TextView>(R.id.tv_name).text = userInfo.nickname
        // A sex of 0 puts sex_man to the right of the name and 1 puts sex_woman there. Any other
        // value clears all four compound drawables, which also removes an icon left from an
        // earlier call.
        when (userInfo.sex) {
            0 -> {
                findViewById<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, context.resources.getDrawable(
                        R.mipmap.sex_man
                    ), null
                )
            }

            1 -> {
                findViewById<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, context.resources.getDrawable(
                        R.mipmap.sex_woman
                    ), null
                )
            }

            else -> {
                findViewById<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null
                )
            }
        }
        GlideUtils.loadImage(context, userInfo.imageurl, findViewById<ShapeableImageView>(R.id.iv_head))
        findViewById<TextView>(R.id.tv_location).text = userInfo.areaname
        findViewById<TextView>(R.id.tv_fans).text = "粉丝 ${NumberUtils.toWan(userInfo.fansnum)}"
        findViewById<TextView>(R.id.tv_focus).text = "关注 ${NumberUtils.toWan(userInfo.follownum)}"
        findViewById<TextView>(R.id.tv_motto).text = userInfo.introduction
    }

    /**
     * The id goes to both requests, so the focus status is looked up for the stored SPUtils.userID
     * against this id.
     */
    fun setUserId(userid: String) {
        getUserInfo(userid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initListener, which looks up the three buttons in it.
        setContentView(R.layout.dialog_anchor)
        initView()
        initData()
        initListener()
    }

    fun initListener() {
        findViewById<TextView>(R.id.tv_add_focus).setOnClickListener {
            // With a null listener, the tap only closes the dialog.
            listener?.addFocusListener(focusStatus)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_homepage).setOnClickListener {
            listener?.goHome()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            listener?.report()
            dismiss()
        }
    }

    fun initView() {
        val rect = Rect()
        val view = window!!.decorView//获取根视图
        view.getWindowVisibleDisplayFrame(rect)//获取显示区域
        // Pins the window to the bottom edge at full width and content height, with the
        // listDialogStyle animations.
        window!!.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        window!!.setWindowAnimations(R.style.listDialogStyle)
    }


    private fun initData() {

    }


    interface UserInfoListener {
        fun report()
        fun addFocusListener(focusStatus: Int)
        fun goHome()
    }
}
