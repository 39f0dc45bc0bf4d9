/*
 * Shows a bottom-anchored dialog that lists Comment items through a CommentAdapter and reports
 * item clicks to a listener. onCreate inflates the layout, then sizes the window, creates the
 * adapter over the list and wires the clicks. initData must run before initListener, or the
 * adapter is still null and the item-click listener is silently skipped. A click turns the item
 * position into a SHARE value and passes it to comment(). It also shows a toast.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.SHARE
import com.dranenia.http.Comment
import com.dranenia.ui.adapter.CommentAdapter
import com.dranenia.utils.ToastUtils
import kotlinx.android.synthetic.main.dialog_comment.*

class CommentDialog : Dialog {
    // For example, a frame bottom of 2000 px gives 2000 × 0.8 = 1600 px of dialog height.
    var heightP = 0.8
    var adapter: CommentAdapter? = null
    var list = ArrayList<Comment>()
    var listener: CommentListener? = null
    var data: DataBean? = null

    constructor(context: Context): this(context, R.style.dialogStyle)
    constructor(context: Context, themeID: Int) : super(context, themeID)
    constructor(context: Context, data: DataBean, listener: CommentListener): this(context) {
        this.listener = listener
        this.data = data
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        // The adapter wraps this same list instance, which starts empty.
        adapter = CommentAdapter(list)
        rv.adapter = adapter
    }

    fun initListener() {
        adapter?.setOnItemClickListener { adapter, view, position ->
            listener?.comment(SHARE.getByValue(position))
            // The toast shows the raw item position.
            ToastUtils.toast(getContext(), "parent:" + position)
        }
        iv_cancel.setOnClickListener { dismiss() }
    }

    fun initView() {
        val rect = Rect()
        val win: Window ?=window
        win!!.decorView.getWindowVisibleDisplayFrame(rect)
        getWindow()!!.setGravity(Gravity.BOTTOM) //设置显示在底部
        val height = rect.bottom * heightP
        val params: WindowManager.LayoutParams = getWindow()!!.getAttributes()
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = height.toInt()
        getWindow()!!.setAttributes(params)
        getWindow()!!.setWindowAnimations(R.style.listDialogStyle) //设置动画效果
    }

    interface CommentListener {
        /**
         * shareType is nullable, so implementations must handle null.
         */
        fun comment(shareType: SHARE?)
    }

}
