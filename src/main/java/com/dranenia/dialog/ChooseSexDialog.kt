/*
 * Shows a bottom-anchored dialog with a non-cyclic wheel of strings and reports the chosen entry
 * to a listener when the user confirms. The constructor picks the list and makes its first entry
 * the default choice. onCreate must call setContentView before the init methods, because
 * wheelview, tv_yes and tv_no are resolved from that inflated layout. Scrolling the wheel only
 * updates chooseData, and tv_yes passes that value to yes() before dismissing.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.dranenia.R
import com.dranenia.bean.DataBean
import kotlinx.android.synthetic.main.dialog_sex.*

class ChooseSexDialog : Dialog {
    // Fraction of the visible frame's bottom used as dialog height.
    var heightP = 0.4
    var list = arrayListOf("男", "女", "不展示")
    var chooseData = "男"
    var listener: YesOrNoListener? = null
    var data: DataBean? = null

    constructor(context: Context) : this(context, R.style.dialogStyle)
    constructor(context: Context, themeID: Int) : super(context, themeID)
    constructor(context: Context, list: ArrayList<String>?, listener: YesOrNoListener) : this(context) {
        this.listener = listener
        // A null list keeps the default three entries, and an empty list keeps the previous
        // default choice.
        list?.let {
            this.list = it
            it.firstOrNull()?.let { first -> chooseData = first }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sex)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        wheelview.setCyclic(false)
        wheelview.adapter = ArrayWheelAdapter(list)
    }

    fun initListener() {
        wheelview.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // The index is valid for this list because the adapter was built from this same
                // instance.
                chooseData = list[index]
            }

        })

        tv_yes.setOnClickListener {
            listener?.yes(chooseData)
            dismiss()
        }

        // Cancelling dismisses without calling the listener's no().
        tv_no.setOnClickListener {
            dismiss()
        }
    }

    fun initView() {
        val rect = Rect()
        val win: Window? =window
        win!!.decorView.getWindowVisibleDisplayFrame(rect)
        getWindow()!!.setGravity(Gravity.BOTTOM) //设置显示在底部
        // For example, a frame bottom of 2000 px gives 2000 × 0.4 = 800 px of height.
        val height = rect.bottom * heightP
        val params: WindowManager.LayoutParams = getWindow()!!.getAttributes()
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = height.toInt()
        getWindow()!!.setAttributes(params)
        getWindow()!!.setWindowAnimations(R.style.listDialogStyle) //设置动画效果
    }

    interface YesOrNoListener {
        fun yes(data: String)
        fun no()
    }

}
