/*
 * Shows a full-width confirmation dialog anchored to the bottom, with its height a fraction of the
 * visible screen, and forwards yes/no taps to an AddressSelectListener. onCreate inflates the
 * layout, sizes the window through initView, then wires the two buttons. setAddress looks up a
 * view, so it works only after the layout is set, which happens on first show.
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
import com.dranenia.bean.DataBean

/**
 * 描述：取消or确定弹窗
 */
class AddressSelectDialog(context: Context, themeID: Int) : Dialog(context, themeID) {
    var data: DataBean? = null
    /**
     * Multiplied by the visible frame's bottom edge in initView, which reads it once, so set it
     * before showing; e.g. bottom 2000 px × 0.4 = 800 px tall.
     */
    var heightP = 0.4 //记录当前dialog的高度比例
    var listener: AddressSelectListener? = null


    constructor(context: Context) : this(context, R.style.dialogStyle)
    constructor(context: Context, data: DataBean, listener: AddressSelectListener) : this(context) {
        this.listener = listener
        this.data = data
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_address_select)
        initView()
        initListener()
    }

    /**
     * 初始化界面的确定和取消监听器
     */
    fun initListener() {
        // Neither button dismisses the dialog here; with no listener set, taps do nothing.
        findViewById<TextView>(R.id.tv_yes).setOnClickListener {
            listener?.chooseYes()
        }
        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            listener?.chooseNo()
        }
    }

    fun setAddress(address: String?) {
        findViewById<TextView>(R.id.tv_address).text = address
    }

    /**
     * 设置弹窗位置、尺寸和动画
     */
    fun initView() {
        val rect = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(rect)
        window!!.setGravity(Gravity.BOTTOM)
        val d = rect.bottom * heightP// 高度按heightP比例设置
        val p = window!!.attributes // 获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT // 宽度铺满屏幕
        p.height = d.toInt() // 高度按heightP比例设置
        window!!.attributes = p
        window!!.setWindowAnimations(R.style.listDialogStyle)

    }

    interface AddressSelectListener {
        fun chooseYes()
        fun chooseNo()
    }

}
