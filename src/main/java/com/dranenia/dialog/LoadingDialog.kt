/*
 * A small centered dialog whose only content is a LoadingView created in onCreate; the
 * one-argument constructor applies R.style.loadingDialogStyle, and initView then makes the window
 * wrap that view.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.dranenia.R
import com.dranenia.widget.LoadingView

class LoadingDialog : Dialog {

    constructor(context: Context, themeID: Int) : super(context, themeID)

    constructor(context: Context) : this(context, R.style.loadingDialogStyle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LoadingView(context))
        initView()
    }

    /**
     * Must run after setContentView; the gravity and WRAP_CONTENT sizes take effect only because
     * the edited layout params are assigned back to window.attributes.
     */
    fun initView() {
        val rect = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(rect)
        window!!.setGravity(Gravity.CENTER)
        val params = window!!.attributes
        params!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
    }


}
