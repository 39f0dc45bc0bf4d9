/*
 * A bottom sheet for a live room that offers share and report through an ImageTextHorAdapter and
 * reports the choice to a MoreLiveRoomDialog.MoreListener as LivePullMore values. onCreate
 * inflates the layout, sizes the window to a fraction of the visible frame, fills the list and
 * adapter, and then attaches the item listener. The listener has to come last, because it needs
 * the adapter to exist already. Every item tap closes the dialog.
 */
package com.dranenia.dialog

import android.annotation.SuppressLint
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

class MoreLive24RoomDialog : Dialog {

    constructor(context: Context, themeID: Int) : super(
        context,
        themeID
    )

    constructor(context: Context) : this(context, R.style.dialogStyle)

    var heightP: Double = 0.20
    var listener: MoreLiveRoomDialog.MoreListener? = null
    var list: ArrayList<ImageText> = ArrayList()
    var adapter: ImageTextHorAdapter? = null
    var data: DataBean? = null


    @SuppressLint("ValidFragment")
    constructor(
        context: Context,
        data: DataBean,
        listener: MoreLiveRoomDialog.MoreListener
    ) : this(
        context
    ) {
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

    /**
     * Items are added in the order the item listener's positions expect: share at 0 and report at
     * 1.
     */
    private fun initData() {
        var text = context.resources.getString(R.string.share)
        list.add(
            ImageText(
                R.mipmap.share_gray1,
                text
            )
        )
        text = context.resources.getString(R.string.report)
        list.add(
            ImageText(
                R.mipmap.report_gray,
                text
            )
        )




        adapter =
            ImageTextHorAdapter(list)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter

    }

    fun initListener() {

        // Positions other than 0 and 1 send nothing, but the dialog is still dismissed.
        adapter?.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    listener?.more(LivePullMore.LivePullShare)
                }
                1 -> {
                    listener?.more(LivePullMore.LivePullReport)
                }
            }
            dismiss()
        }
    }

    fun initView() {
        val rect = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(rect)
        window!!.setGravity(Gravity.BOTTOM)
        // For example, heightP of 0.20 on a frame bottom of 1920 px gives 384 px.
        val dimensionHeight = rect.bottom * heightP
        val params = window!!.attributes
        params!!.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = dimensionHeight.toInt()
        window!!.attributes = params
        window!!.setWindowAnimations(R.style.listDialogStyle)
    }


}
