/*
 * A bottom sheet dialog that lists three entries (local life, video, live) and reports the chosen
 * one to a MainClickListener as a MAIN_CLICK value. onCreate inflates R.layout.dialog_main, then
 * sizes the window, builds the list and adapter, and wires the clicks, in that order. initListener
 * must come after initData, because it reaches the adapter that initData creates. A tap on a
 * RecyclerView item maps its position to MAIN_CLICK and closes the dialog; the close icon only
 * closes it.
 */
package com.dranenia.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.bean.ImageText
import com.dranenia.bean.MAIN_CLICK
import com.dranenia.ui.adapter.ImageTextSizeAdapter

class MainDialog : Dialog {

    constructor(context: Context, themeID: Int) : super(context, themeID)

    constructor(context: Context) : this(context, R.style.dialogStyle)

    /**
     * Fraction of the visible frame's bottom coordinate that initView uses as the window height.
     */
    var heightP: Double = 0.20
    var listener: MainClickListener? = null
    var list: ArrayList<ImageText> = ArrayList()
    var adapter: ImageTextSizeAdapter? = null

    @SuppressLint("ValidFragment")
    constructor(context: Context, listener: MainClickListener) : this(context) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_main)
        initView()
        initData()
        initListener()
    }

    /**
     * The order of the items fixes the positions passed to MAIN_CLICK.getByValue: 0 is local life,
     * 1 is video and 2 is live.
     */
    private fun initData() {
        var text = context.resources.getString(R.string.main_locallife)
        list.add(ImageText(R.mipmap.main_locallife, text))
        text = context.resources.getString(R.string.main_video)
        list.add(ImageText(R.mipmap.main_video, text))
        text = context.resources.getString(R.string.main_live)
        list.add(ImageText(R.mipmap.main_live, text))

        adapter = ImageTextSizeAdapter(list)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter

    }

    fun initListener() {

        adapter?.setOnItemClickListener { adapter, view, position ->
            listener?.onClick(MAIN_CLICK.getByValue(position))
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // These three views send their MAIN_CLICK directly and, unlike item taps, leave the dialog
        // open.
        findViewById<TextView>(R.id.iv_locallife).setOnClickListener {
            listener?.onClick(MAIN_CLICK.LOCALLIFE)
        }
        findViewById<TextView>(R.id.iv_video).setOnClickListener {
            listener?.onClick(MAIN_CLICK.VIDEO)
        }
        findViewById<TextView>(R.id.iv_live).setOnClickListener {
            listener?.onClick(MAIN_CLICK.LIVE)
        }
    }

    fun initView() {
        val rect = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(rect)
        window!!.setGravity(Gravity.BOTTOM)
        // For example, a visible frame whose bottom is 2000 px gives 2000 * 0.20 = 400 px; toInt
        // then drops any fraction.
        val dimensionHeight = rect.bottom * heightP
        val params = window!!.attributes
        params!!.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = dimensionHeight.toInt()
        window!!.attributes = params
        window!!.setWindowAnimations(R.style.listDialogStyle)
    }



    interface MainClickListener {
        fun onClick(shareType: MAIN_CLICK)
    }
}
