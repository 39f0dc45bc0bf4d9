/*
 * Shows a full-width, centred dialog with one edit field that starts from text. The yes button
 * passes the trimmed input to the listener's yes, and the no button calls no; both then dismiss
 * the dialog. It reuses the listener interface from ChooseSexDialog.
 */
package com.dranenia.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.dranenia.R

/**
 * 输入框弹窗：改备注等一行文字，yes 带回输入的内容
 */
class InputDialog(activity: Activity, var text: String?, var listener: ChooseSexDialog.YesOrNoListener) :
    Dialog(activity, R.style.dialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input)
        initView()
        initListener()
    }

    fun initView() {
        // Starts from the current text, e.g. the friend's present name.
        findViewById<EditText>(R.id.et).setText(text ?: "")
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
    }

    fun initListener() {
        findViewById<TextView>(R.id.tv_yes).setOnClickListener {
            // The input is trimmed, so a field holding only spaces arrives as an empty string.
            listener.yes(findViewById<EditText>(R.id.et).text.toString().trim())
            dismiss()
        }
        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            listener.no()
            dismiss()
        }
    }
}
