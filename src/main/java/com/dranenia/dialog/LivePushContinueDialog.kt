/*
 * Shows a full-width, vertically centered dialog that asks the user to confirm or decline
 * continuing. Its two buttons map to yes and no on the nested YseOrNoListener and then dismiss the
 * dialog. With no listener, the buttons only close it. The setup order matches the delete dialog:
 * layout first, then window sizing, then click wiring.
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

class LivePushContinueDialog : Dialog {

    var listener: YseOrNoListener? = null

    constructor(context: Context) : this(context, R.style.dialogStyle)

    constructor(
        context: Context,
        listener: YseOrNoListener
    ) : this(context) {
        this.listener = listener
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_livepush_dialog)
        initView()
        initData()
        initListener()

    }

    fun initListener() {
        this.findViewById<TextView>(R.id.tv_go).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback runs before dismiss, so a listener that opens new UI does so while
                // this dialog is still up.
                listener?.yes()
                dismiss()
            }
        })
        this.findViewById<TextView>(R.id.tv_go_no).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.no()
                dismiss()
            }
        })
    }

    fun initView() {
        val rect = Rect()
        val view = window!!.decorView
        view.getWindowVisibleDisplayFrame(rect)
        val dialog_cart = window
        // Unlike the delete dialog, this window is centered and no window animation is set.
        dialog_cart!!.setGravity(Gravity.CENTER) // 此处可以设置dialog显示的位置为居中
        val lp = dialog_cart.attributes
        lp.width = WindowManager.LayoutParams.FILL_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }

    private fun initData() {
    }

    /**
     * A no-argument variant of yes/no callbacks, owned by this dialog so callers don't depend on
     * another dialog's listener type.
     */
    public interface YseOrNoListener {
        fun yes()
        fun no()
    }


}
