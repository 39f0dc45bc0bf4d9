/*
 * Shows a bottom-anchored live-room menu dialog with three icon-and-label entries and reports the
 * tapped entry to a MoreListener. onCreate sets the layout, then sizes and positions the window,
 * then fills the list and binds the adapter, and last attaches the item click handler. The handler
 * needs the adapter created in initData, so that order must hold. Each tap maps the row index to a
 * LivePullMore value, calls the listener if one was given, and closes the dialog.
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
import com.dranenia.bean.LivePullMore
import com.dranenia.ui.adapter.ImageTextHorAdapter

class MoreLiveRoomDialog(context: Context, themeID: Int) : Dialog(context, themeID) {

    constructor(context: Context) : this(context, R.style.dialogStyle)

    /**
     * Fraction of the visible display's bottom edge that initView uses as the dialog height.
     */
    var heightP = 0.2

    var list = ArrayList<ImageText>()
    var adapter: ImageTextHorAdapter? = null
    var listener: MoreListener? = null
    var data: DataBean ? =null

    constructor (context: Context,data: DataBean, listener: MoreListener) : this(context) {
        this.listener = listener
        this.data = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_more_liveroom)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
       // Insertion order fixes the row positions that initListener maps: share is 0, clear screen
       // is 1 and report is 2.
       list.add(ImageText(R.mipmap.share_gray1,context.resources.getString(R.string.share)))
       list.add(ImageText(R.mipmap.clear_screen_gray,context.resources.getString(R.string.clear_screen)))
       list.add(ImageText(R.mipmap.report_gray,context.resources.getString(R.string.report)))

        adapter = ImageTextHorAdapter(list)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter
    }

    fun initListener() {
        adapter?.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    listener?.more(LivePullMore.LivePullShare)
                }
                1-> {
                    listener?.more(LivePullMore.LivePullClear)
                }
                2-> {
                    listener?.more(LivePullMore.LivePullReport)
                }
            }
            // Runs for every tap, even when no listener was supplied.
            dismiss()
        }
    }

    fun initView() {
        val rect = Rect()
        val win = window!!
        win.decorView.getWindowVisibleDisplayFrame(rect)
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        // rect.bottom is the lower edge of the visible frame. With a bottom of 2000 and heightP of
        // 0.2, the dialog gets 400 pixels, truncated by toInt.
        val height = rect.bottom

        //设置dialog高度
        val realHeight = height * heightP

        val win1 = window!!
        val lp = win1.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = realHeight.toInt() //dialog高度
        val win2 = window!!
        win2.attributes = lp
        val win3 = window!!
        win3.setWindowAnimations(R.style.listDialogStyle)
    }

    interface MoreListener {
        fun more(shareType: LivePullMore)
    }
}
