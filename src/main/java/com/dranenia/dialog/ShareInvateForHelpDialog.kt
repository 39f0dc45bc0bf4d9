/*
 * Bottom share sheet with the same five targets and window sizing as the plain share dialog, but
 * built on the dialog_share_friend_help layout, and its DataBean can be replaced after
 * construction. Inside onCreate, initView sizes the window, initData fills the list and adapter,
 * and initListener wires the click handler, strictly in that order. Each click maps a position to
 * a SHARE value for the listener and dismisses the sheet.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.ImageText
import com.dranenia.bean.SHARE
import com.dranenia.ui.adapter.ImageTextHorAdapter

import kotlinx.android.synthetic.main.dialog_share_friend_help.*

class ShareInvateForHelpDialog : Dialog {

    // Height fraction applied to the visible display frame's bottom; 0.2 on a 2400 px frame gives
    // 480 px.
    var heightP = 0.2

    var adapter: ImageTextHorAdapter? = null

    var list = ArrayList<ImageText>()

    var listener: ShareListener? = null

    var data: DataBean? = null

    constructor(context: Context) : this(context, R.style.dialogStyle)

    constructor(context: Context, data: DataBean, listener: ShareListener) : this(context) {
        this.listener = listener
        this.data = data
    }

    constructor(context: Context, themeID: Int) : super(context, themeID)

    // Replaces the data given to the three-argument constructor, or sets it for instances built
    // with the shorter constructors.
    fun setDataInfo(data: DataBean) {
        this.data = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initData, because rv is looked up from this content view.
        setContentView(R.layout.dialog_share_friend_help)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        list.add(ImageText(res = R.mipmap.weixin, text = context.resources.getString(R.string.wx)))
        list.add(ImageText(res = R.mipmap.wx_circle, text = context.resources.getString(R.string.share_wx_circle)))
        list.add(ImageText(res = R.mipmap.qq, text = context.resources.getString(R.string.qq)))
        list.add(ImageText(res = R.mipmap.weibo, text = context.resources.getString(R.string.weibo)))
        list.add(ImageText(res = R.mipmap.chat_friend, text = context.resources.getString(R.string.share_private_letter_friend)))
        adapter = ImageTextHorAdapter(list)
        rv.adapter = adapter
    }

    fun initListener() {
        // If initData had not run first, adapter would be null and no click handler would be
        // attached. Position 4 maps to PRIVATE_LETTER_FRIEND, matching the fifth item added in
        // initData.
        adapter?.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> listener?.share(SHARE.WX_FRIEND)
                1 -> listener?.share(SHARE.WX_CIRCLE)
                2 -> listener?.share(SHARE.QQ)
                3 -> listener?.share(SHARE.SINA)
                4 -> listener?.share(SHARE.PRIVATE_LETTER_FRIEND)
            }
            dismiss()
        }
    }

    fun initView() {
        var rect = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(rect)
        window!!.setGravity(Gravity.BOTTOM)
        val p: WindowManager.LayoutParams = window!!.attributes //获取对话框当前的参数值
        val height = (rect.bottom * heightP)
        p.width = WindowManager.LayoutParams.MATCH_PARENT //宽度填充父窗口
        p.height = height.toInt()
        window!!.attributes = p
        window!!.setWindowAnimations(R.style.listDialogStyle)
    }

    interface ShareListener {
        fun share(
                shareType: SHARE
        )
    }
}
