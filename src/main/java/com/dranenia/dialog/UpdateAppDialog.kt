/*
 * Shows a centered, full-width, content-height confirmation dialog whose cancel and confirm
 * buttons report to an optional ChooseListener. onCreate inflates the layout, sizes the window,
 * turns off closing on an outside touch and then attaches the button handlers. Each button
 * notifies the listener first and then dismisses, so with a null listener it just closes.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.dranenia.R

class UpdateAppDialog : Dialog {
    var listener: ChooseListener? = null

    /**
     * 选择监听器
     */
    interface ChooseListener {
        /**
         * 确定
         */
        fun confirm()

        /**
         * 取消
         */
        fun cancel()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context) : this(context, R.style.dialogStyle)

    constructor(context: Context, listener: ChooseListener) : this(context) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_app_update)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        // An outside touch no longer closes the dialog. This does not block the back key, which
        // still cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(false)
    }

    fun initListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener() {
            // The callback runs before dismiss, while the dialog is still showing.
            listener?.cancel()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener() {
            listener?.confirm()
            dismiss()
        }
    }

    fun initView() {
        val displayRect = Rect()
        //获取当前窗口
        val window = window!!
        //获得窗口可见区域大小
        window.decorView.getWindowVisibleDisplayFrame(displayRect)
        //将对话框内容放在中间
        window.setGravity(Gravity.CENTER)
        //设置对话框占据的宽度和高度
        val dlgWidth = WindowManager.LayoutParams.MATCH_PARENT//对话框宽度占满窗口
        val dlgHeight = ViewGroup.LayoutParams.WRAP_CONTENT//对话框高度自适应
        val layoutParams = window.attributes
        layoutParams.width = dlgWidth.toInt()
        layoutParams.height = dlgHeight.toInt()
        window.attributes = layoutParams
    }
}
