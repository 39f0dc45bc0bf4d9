/*
 * Bottom payment dialog that shows a total and lets the user choose between WeChat Pay and Alipay
 * before confirming. The window is pinned to the bottom at full width with content height.
 * initListener then fills in the total and wires the rows, checkboxes, close icon and confirm
 * button; it must run after setContentView because each step looks up views by id. The two
 * checkboxes are kept mutually exclusive and the confirm label follows the choice. Confirming
 * passes totalCount and the chosen PAYTYPE to the PayCallback and closes the dialog.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dranenia.R
import com.dranenia.bean.PAYTYPE
import com.dranenia.ui.adapter.ChatAdapter

class PayDialog(context: Context, themeID: Int) : Dialog(context, themeID) {

    constructor(context: Context) : this(context, R.style.dialogStyle)

    var heightP = 0.5

    lateinit var list: List<String>
    lateinit var adapter: ChatAdapter

    constructor(context: Context, list: List<String>) : this(context) {
        this.list = list
    }

    var payListener: PayCallback? = null
    var totalCount: Float = 0f

    /**
     * WeChat Pay stays the default until the Alipay row is tapped.
     */
    var payType: PAYTYPE = PAYTYPE.WXPAY
    constructor(context: Context, totalCount: Float, callback: PayCallback) : this(context) {
        this.payListener = callback
        this.totalCount = totalCount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay)
        val rect = Rect()
        val win = window!!
        win.decorView.getWindowVisibleDisplayFrame(rect)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val height = rect.bottom

        val win1 = window!!
        val lp = win1.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT //dialog高度
        val win2 = window!!
        win2.attributes = lp
        val win3 = window!!
        win3.setWindowAnimations(R.style.listDialogStyle)
        initListener()
    }

    private fun initListener() {
        // Float.toString renders the amount as it is, so 12.5f shows as 12.5.
        findViewById<TextView>(R.id.tv_total).text = totalCount.toString()

        findViewById<ImageView>(R.id.image_cancle).setOnClickListener {
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_wechat).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_ali).isChecked = false
            findViewById<CheckBox>(R.id.cb_wx).isChecked = true
            findViewById<TextView>(R.id.communication_pay)?.setText("微信支付")
            payType = PAYTYPE.WXPAY
        }

        findViewById<RelativeLayout>(R.id.rl_ali).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_ali).isChecked = true
            findViewById<CheckBox>(R.id.cb_wx).isChecked = false
            findViewById<TextView>(R.id.communication_pay)?.setText("支付宝支付")
            payType = PAYTYPE.ALIPAY
        }

        findViewById<TextView>(R.id.communication_pay).setOnClickListener {
            // The method is re-read from cb_ali at confirm time, so a direct checkbox tap, which
            // changes only the boxes and the label, still decides what is sent.
            if(findViewById<CheckBox>(R.id.cb_ali).isChecked){
                payType = PAYTYPE.ALIPAY
            }else {
                payType = PAYTYPE.WXPAY
            }
            payListener?.pay(totalCount, payType)
            dismiss()
        }

        // A checkbox toggles itself before this listener runs, so setting both boxes explicitly
        // keeps the tapped one checked even when it was already checked.
        findViewById<CheckBox>(R.id.cb_wx).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_ali).isChecked = false
            findViewById<CheckBox>(R.id.cb_wx).isChecked = true
            findViewById<TextView>(R.id.communication_pay)?.setText("微信支付")
        }

        findViewById<CheckBox>(R.id.cb_ali).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_ali).isChecked = true
            findViewById<CheckBox>(R.id.cb_wx).isChecked = false
            findViewById<TextView>(R.id.communication_pay)?.setText("支付宝支付")
        }
    }

    interface PayCallback {
        fun pay(payCount: Float, payType: PAYTYPE)
    }
}
