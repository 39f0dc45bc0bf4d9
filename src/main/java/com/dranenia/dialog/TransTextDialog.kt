/*
 * Bottom dialog that previews a video's text and cover and, on send, reports a forward of that
 * video to the server. The video may be set before or after the dialog is first shown. onCreate
 * draws whatever video is present, and setTempVideo redraws only once created is true. After a
 * successful report, the new count is posted over EventBus only when the dialog was opened from
 * one of the two home feeds. A failure shows the server's message.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dranenia.R
import com.dranenia.bean.CommentType
import com.dranenia.bean.UpdateFragment1FocusTransNumBean
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.http.ZanData
import com.dranenia.ui.fragment.Fragment1Focus
import com.dranenia.ui.fragment.Fragment1Recommend
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * 转发视频：显示要转发的视频，确认后上报转发
 * from is the simple name of the screen the video was opened from.
 */
class TransTextDialog(context: Context, var from: String?) : Dialog(context, R.style.dialogStyle) {
    var video: Video? = null
    /**
     * Set in onCreate before initView runs, so showVideo never looks up views before the layout
     * exists.
     */
    private var created = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_trans_text)
        created = true
        initView()
        initListener()
    }

    /**
     * May come after show(), so the views are filled again here.
     */
    fun setTempVideo(video: Video) {
        this.video = video
        if (created) {
            showVideo()
        }
    }

    fun initView() {
        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        window.setWindowAnimations(R.style.listDialogStyle)
        showVideo()
    }

    private fun showVideo() {
        findViewById<TextView>(R.id.tv_content).text = video?.content
        // With no video, the text view gets null and GlideUtils receives a null address.
        GlideUtils.loadImage(context, video?.imageurl, findViewById<ImageView>(R.id.iv))
    }

    fun initListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // The dialog closes at once, before the request answers. Without a video id nothing is
            // sent.
            video?.id?.let { trans(it) }
            dismiss()
        }
    }

    /**
     * The new forward count goes to the home feeds, which show it on the current video.
     */
    private fun trans(id: String) {
        HttpUtils.getRetrofit().transNew(SPUtils.getUserID(), id, CommentType.TYPE_VIDEO_COMMENT.value)
            .enqueue(object : RetrofitCallback<ZanData>() {
                override fun onSuccess(data: ZanData?) {
                    // from is compared with the simple names of the two feed classes, so callers
                    // must pass the same simpleName. A null result posts a null count.
                    if (from == Fragment1Focus::class.java.simpleName || from == Fragment1Recommend::class.java.simpleName) {
                        EventBus.getDefault().post(UpdateFragment1FocusTransNumBean(data?.follownum))
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(context, errMsg)
                }
            })
    }
}
