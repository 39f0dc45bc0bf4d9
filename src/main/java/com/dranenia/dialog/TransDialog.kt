/*
 * Shows a dialog anchored to the bottom of the window with three rows of actions: friends, share
 * targets and other actions, each a RecyclerView with its own adapter. onCreate inflates the
 * layout, then sizes the window, fills the three lists and builds their adapters, and finally
 * attaches click handlers to those adapters. Every item click shows a toast for the choice and
 * then dismisses the dialog. The cancel text only dismisses it. The window height is the fraction
 * heightP of the visible display height.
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
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.ImageText
import com.dranenia.bean.ImageTextCheck
import com.dranenia.ui.adapter.ImageTextCheckAdapter
import com.dranenia.ui.adapter.ImageTextHorAdapter
import com.dranenia.utils.ToastUtils

class TransDialog : Dialog {
    /**
     * Fraction of the visible frame's bottom used as the dialog height. initView reads it during
     * onCreate, so it only takes effect if set before the dialog is first shown.
     */
    var heightP: Double = 0.6

    var list = ArrayList<ImageTextCheck>()
    var adapterTransFriend: ImageTextCheckAdapter? = null
    var listShare = ArrayList<ImageText>()
    var adapterShare: ImageTextHorAdapter? = null
    var listOther = ArrayList<ImageText>()
    var adapterOther: ImageTextHorAdapter? = null
    var listener: TransListener? = null
    var data : DataBean? = null

    interface TransListener {
        fun trans()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {

    }

    constructor(context: Context) : this(context, R.style.dialogStyle)

    /**
     * Uses the default dialog style and keeps the given data and listener on the instance.
     */
    constructor(context: Context,
                data: DataBean,
                listener: TransListener) : this(context) {
        this.listener = listener
        this.data = data
    }

    override
    /**
     * initListener must run after initData because initData creates the adapters. If it ran
     * earlier, the safe calls would find null adapters and no item click would be handled.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_trans)
        initView()
        initData()
        initListener()
    }

    private
    fun initData() {
        // Adds 15 default-constructed entries, so the friend row always shows 15 items whatever
        // data holds.
        for (i in 1..15) {
            list.add(ImageTextCheck())
        }
        adapterTransFriend = ImageTextCheckAdapter(list)
        var rvFriend = findViewById<RecyclerView>(R.id.rv_friend)
        rvFriend.adapter = adapterTransFriend

        // The order of these three entries defines positions 0 to 2, which the share click handler
        // in initListener switches on.
        listShare.add(ImageText(R.mipmap.trans_trans, context.resources.getString(R.string.share_trans)))
        listShare.add(ImageText(R.mipmap.trans_circle,
                context.resources.getString(R.string.share_wx_circle)))
        listShare.add(ImageText(R.mipmap.trans_wx,
                context.resources.getString(R.string.share_wx_friend)))
        adapterShare = ImageTextHorAdapter(listShare)
        var rvShare = findViewById<RecyclerView>(R.id.rv_share)
        rvShare.adapter = adapterShare

        // These four entries map to positions 0 to 3 in the other-actions click handler, so
        // reordering them needs matching changes there.
        listOther.add(ImageText(R.mipmap.report, context.resources.getString(R.string.report)))
        listOther.add(ImageText(R.mipmap.collect_gray, context.resources.getString(R.string.collect)))
        listOther.add(ImageText(R.mipmap.save_phone, context.resources.getString(R.string.save_to_mobile)))
        listOther.add(ImageText(R.mipmap.copy_link, context.resources.getString(R.string.copy_link)))
        adapterOther = ImageTextHorAdapter(listOther)
        var rvOther = findViewById<RecyclerView>(R.id.rv_other)
        rvOther.adapter = adapterOther
    }

    fun initListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener( object : View.OnClickListener{
            override
            fun onClick(v: View?) {
                dismiss()
            }
        })
        // A friend click toasts the index as text, for example "3" for the fourth item, then
        // closes the dialog.
        adapterTransFriend?.setOnItemClickListener { adapter, view, position ->
            ToastUtils.toast(context,position.toString())
            dismiss()
        }
        adapterShare?.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    ToastUtils.toast(context, "转发")
                }
                1 -> {
                    ToastUtils.toast(context, "朋友圈")
                }
                2 -> {
                    ToastUtils.toast(context, "微信好友")
                }
            }
            // dismiss runs after the when, so a position without a branch still closes the dialog,
            // just without a toast.
            dismiss()
        }
        adapterOther?.setOnItemClickListener{ adapter, view, position ->
            when(position){
                0->{
                    ToastUtils.toast(context,"举报")
                }
                1->{
                    ToastUtils.toast(context,"收藏")
                }
                2->{
                    ToastUtils.toast(context,"保存到手机")
                }
                3->{
                    ToastUtils.toast(context,"复制链接")
                }
            }
            dismiss()
        }
    }

    fun initView() {
        val displayRect = Rect()
        //获取当前窗口
        val window = window!!
        //获得窗口可见区域大小
        window.decorView.getWindowVisibleDisplayFrame(displayRect)
        //将对话框内容放在底部
        window.setGravity(Gravity.BOTTOM)
        //设置对话框占据的宽度和高度
        val dlgWidth = WindowManager.LayoutParams.MATCH_PARENT//对话框宽度占满窗口
        // For example, a visible frame whose bottom is at 2000 px with heightP 0.6 gives 1200.0.
        // The later toInt truncates, so a bottom of 1999 gives 1199.
        val dlgHeight = displayRect.bottom * heightP//对话框高度为可见区域高度的heightP倍
        val layoutParams = window.attributes
        layoutParams.width = dlgWidth.toInt()
        layoutParams.height = dlgHeight.toInt()
        // The changed attributes must be assigned back to the window before they apply.
        window.attributes = layoutParams
        window.setWindowAnimations(R.style.listDialogStyle)
    }

    fun updateData(address : String){

    }
}
