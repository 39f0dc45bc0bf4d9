/*
 * Shows a full-width delete confirmation dialog pinned to the bottom of the screen, with a delete
 * button and a cancel button. onCreate inflates the layout, then adjusts the window, then wires
 * the buttons. initListener's lookups need setContentView to have run first, because findViewById
 * searches the content view. Each button notifies the optional listener, if one was set through
 * the two-argument constructor or the property, and then dismisses the dialog.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.ImageText

/**
 * 删除确认dialog
 */
class DeleteDialog : Dialog {

    var list = ArrayList<ImageText>()
    var heightP = 0.2
    var listener: ChooseSexDialog.YesOrNoListener? = null
    var data: DataBean? = null

    /**
     * Applies the dialogStyle theme; the listener constructor chains through here to the themed
     * super constructor.
     */
    constructor(context: Context) : this(context, R.style.dialogStyle)

    constructor(
        context: Context,
        listener: ChooseSexDialog.YesOrNoListener
    ) : this(context) {
        this.listener = listener
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete)
        initView()
        initData()
        initListener()

    }

    fun initListener() {
        this.findViewById<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                listener?.yes("")
                dismiss()
            }
        })
        this.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.no()
                dismiss()
            }
        })
    }

    fun initView(){
        val rect = Rect()
        val view = window!!.decorView
        view.getWindowVisibleDisplayFrame(rect)
        val dialog_cart = window
        dialog_cart!!.setGravity(Gravity.BOTTOM) // 此处可以设置dialog显示的位置为底部
        val lp = dialog_cart.attributes
        // FILL_PARENT stretches the window across the full width, while the height follows the
        // layout's content.
        lp.width = WindowManager.LayoutParams.FILL_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back pushes the changed width, height and gravity to the
        // window.
        window!!.attributes = lp
        window!!.setWindowAnimations(R.style.listDialogStyle) //添加动画
    }

    private fun initData() {
    }


}
