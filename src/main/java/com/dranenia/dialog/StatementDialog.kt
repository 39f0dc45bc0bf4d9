/*
 * Shows a centered dialog with a text and a single cancel button. Every constructor ends at the
 * theme constructor, and all but that one pass R.style.dialogStyle. onCreate sets the layout and
 * sizes the window, then fills the text and wires the button.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.dranenia.R

class StatementDialog : Dialog {
    var text: String = ""
    var listener: ChooseListener? = null


    interface ChooseListener {
        fun choose()
    }

    constructor(context: Context) : this(context, R.style.dialogStyle)
    constructor(context: Context, data: String) : this(context) {
        text = data
    }
    /**
     * The text and listener are set after the base constructor but before onCreate, which reads
     * them.
     */
    constructor(context: Context, data: String, listener: ChooseListener) : this(context) {
        text = data
        this.listener = listener
    }

    constructor(context: Context, themeID: Int) : super(context, themeID)

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_statement)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        // The text is copied only once, in onCreate, so later changes to text do not reach the
        // view.
        findViewById<TextView>(R.id.tv_content).text = text
    }

    fun initListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // The listener is told before the dialog closes; with no listener, the button just
            // dismisses the dialog.
            listener?.run {
                choose()
            }
            dismiss()

        }
    }

    fun initView() {
        val rect = Rect()
        val window = window!!
        val view = window.decorView
        view.getWindowVisibleDisplayFrame(rect)
        // The window is centered, fills the screen width and wraps its content in height.
        window.setGravity(Gravity.CENTER)
        val wl = window.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wl
    }
}
