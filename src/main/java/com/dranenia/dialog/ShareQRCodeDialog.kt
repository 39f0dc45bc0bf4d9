/*
 * Shows a bottom sheet that loads an image from the data string, offers to save it locally or
 * share it to four targets, and has a cancel button. onCreate sets the layout, sets up the window,
 * builds five entries and then wires clicks. The click handler maps position 0 to a local save of
 * data and positions 1 to 4 to SHARE values for the listener. After any tap on an entry, and after
 * cancel, the dialog closes.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.dranenia.R
import com.dranenia.bean.ImageText
import com.dranenia.bean.SHARE
import com.dranenia.ui.adapter.ImageTextHorAdapter
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ImageUtils

class ShareQRCodeDialog : Dialog {

    var listener: ShareListener? = null
    /**
     * One string is used both as the Glide image source and as the URL given to the local save.
     */
    var data: String? = null
    var adapter: ImageTextHorAdapter? = null
    var heightP = 0.8// 高度比例
    var list = ArrayList<ImageText>()

    constructor(context: Context) : this(context, R.style.dialogStyle)
    constructor(context: Context, themeID: Int) : super(context, themeID)

    constructor(context: Context, data: String, listener: ShareListener) : this(context) {
        this.listener = listener
        this.data = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_qr)
        initView()
        initData()
        // initListener needs the adapter that initData creates; it also finds tv_cancel and
        // iv_qr_code, so the layout must contain both views.
        initListener()
    }

    private fun initData() {
        // The order here must match the when branches in initListener: 0 save, 1 WeChat friend, 2
        // WeChat circle, 3 QQ, 4 Weibo.
        list.add(ImageText(R.mipmap.save110, context.resources.getString(R.string.local_save)))
        list.add(ImageText(R.mipmap.weixin, context.resources.getString(R.string.wx)))//微信好友
        list.add(ImageText(R.mipmap.wx_circle, context.resources.getString(R.string.share_wx_circle)))
        list.add(ImageText(R.mipmap.qq, context.resources.getString(R.string.qq)))
        list.add(ImageText(R.mipmap.weibo, context.resources.getString(R.string.weibo)))

        adapter = ImageTextHorAdapter(list)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter
    }

    fun initListener() {
        adapter?.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    // Only the save option uses data; the share options send just the SHARE type
                    // to the listener.
                    downloadQRImage(data)
                }
                1 -> {
                    listener?.share(SHARE.WX_FRIEND)
                }
                2 -> {
                    listener?.share(SHARE.WX_CIRCLE)
                }
                3 -> {
                    listener?.share(SHARE.QQ)
                }
                4 -> {
                    listener?.share(SHARE.SINA)
                }
            }
            // This runs for every position, so the dialog also closes after a save is started.
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        val ivQrCode =findViewById<ShapeableImageView>(R.id.iv_qr_code)
        // The image is loaded while listeners are being wired, so it appears once onCreate has
        // run.
        GlideUtils.loadImage1(context, data, ivQrCode)
    }

    interface ShareListener {
        fun share(shareType: SHARE)
    }

    // 下载二维码图片
    private fun downloadQRImage(videoUrl: String?) {
        // A null data skips the save quietly; the dialog still closes.
        videoUrl?.let {
            ImageUtils.saveImageUrl2Local(context, it, true)
        }
    }

    fun initView() {
        val frame = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(frame)
        window!!.setGravity(Gravity.BOTTOM)
        val height = frame.bottom
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // The height follows the layout's content, so heightP has no effect on this dialog's size.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        window!!.setWindowAnimations(R.style.listDialogStyle)
    }

}
