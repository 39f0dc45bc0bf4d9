/*
 * Shows a bottom-anchored share sheet with three icon-and-label choices and reports the tapped
 * choice to the caller. onCreate sets the layout, sizes the window, fills the list and then hooks
 * up clicks; the click handler converts the row position into a SHARELive value, passes it to the
 * listener and closes the dialog.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.ImageText
import com.dranenia.bean.SHARELive
import com.dranenia.ui.adapter.ImageTextAdapter

class ShareLiveDialog : Dialog {

    var listener: ShareListener? = null
    var data: DataBean? = null
    var adapter: ImageTextAdapter? = null
    /**
     * Fraction of the visible frame's bottom edge used as the dialog height; a bottom of 2000 px
     * gives 2000 * 0.2 = 400 px.
     */
    var heightP = 0.2// 高度比例
    var list = ArrayList<ImageText>()

    constructor(context: Context) : this(context, R.style.dialogStyle)
    constructor(context: Context, themeID: Int) : super(context, themeID)

    constructor(context: Context, data: DataBean, listener: ShareListener) : this(context) {
        this.listener = listener
        this.data = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_live)
        initView()
        // initData must run before initListener, because initListener only attaches the click
        // handler when adapter is not null.
        initData()
        initListener()
    }

    private fun initData() {
        // Insertion order sets each entry's position, and that position is what the click handler
        // passes to SHARELive.getByValue.
        list.add(ImageText(R.mipmap.trans_circle, context.resources.getString(R.string.share_wx_circle)))
        list.add(ImageText(R.mipmap.trans_wx, context.resources.getString(R.string.share_wx_friend)))
        list.add(ImageText(R.mipmap.chat_friend, context.resources.getString(R.string.share_private_letter_friend)))

        adapter = ImageTextAdapter(list)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter
    }

    fun initListener() {
        // The clicked position (0, 1 or 2) is converted with SHARELive.getByValue, reported when a
        // listener is set, and the dialog closes either way.
        adapter?.setOnItemClickListener { _, _, position ->
            listener?.share(SHARELive.getByValue(position))
            dismiss()
        }
    }

    interface ShareListener {
        fun share(shareType: SHARELive)
    }

    fun initView() {
        val frame = Rect()
        // The bottom of the visible display frame serves as the screen height; window!! throws if
        // the dialog has no window.
        window!!.decorView.getWindowVisibleDisplayFrame(frame)
        window!!.setGravity(Gravity.BOTTOM)
        val height = frame.bottom * heightP
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // toInt truncates the height, so 1999 * 0.2 = 399.8 becomes 399 px.
        lp.height = height.toInt()
        window!!.attributes = lp
        window!!.setWindowAnimations(R.style.listDialogStyle)
    }

}
