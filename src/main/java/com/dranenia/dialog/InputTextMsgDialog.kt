/*
 * Dialog for typing one comment. On send, the text is trimmed and, when it is not empty, handed to
 * the registered OnTextSendListener; the field is then cleared and the dialog closed. Every
 * dismissal that goes through dismiss() also reaches the listener's dismiss, so the caller learns
 * that the box closed.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.dranenia.R
import com.dranenia.utils.ToastUtils

/**
 * 评论输入框：底部一行输入和发送按钮
 */
class InputTextMsgDialog(context: Context, themeResId: Int = R.style.dialog_center) : Dialog(context, themeResId) {

    private var mOnTextSendListener: OnTextSendListener? = null

    interface OnTextSendListener {
        fun onTextSend(msg: String)
        fun dismiss()
    }

    fun setmOnTextSendListener(listener: OnTextSendListener) {
        mOnTextSendListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_text_msg)
        // Full width at the bottom, with the keyboard up as soon as it shows.
        window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            val et = findViewById<EditText>(R.id.et)
            val msg = et.text.toString().trim()
            // An empty message is not sent and the box stays open.
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.toast(context, "请输入内容")
            } else {
                mOnTextSendListener?.onTextSend(msg)
                // The field is cleared before closing so that the next show starts empty.
                et.setText("")
                dismiss()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after the base dismiss, so after a send it follows onTextSend.
        mOnTextSendListener?.dismiss()
    }
}
