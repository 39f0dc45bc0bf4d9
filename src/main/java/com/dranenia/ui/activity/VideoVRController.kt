/*
 * Plays a VR video from the "videoUrl" intent extra in a VrVideoView, with a seek bar kept in step
 * with playback. initData reads the extras before initVR, because initVR parses videoUrl when it
 * loads the video. Load success sizes the seek bar to the video's duration, each new frame moves
 * its progress, and user drags seek the video. Lifecycle callbacks play on resume, pause on pause
 * and stop, and shut the view down on destroy.
 */
package com.dranenia.ui.activity

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.vr.sdk.widgets.video.VrVideoEventListener
import com.google.vr.sdk.widgets.video.VrVideoView
import com.dranenia.R
import com.dranenia.utils.LogUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_video_vr.*

class VideoVRController : BaseController() {


    // Replaced by the "videoUrl" intent extra only when that extra is present.
    var videoUrl = ""

    var videoContent = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_video_vr
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(false)
        initHeaderMargin()

        intent.getStringExtra("videoUrl")?.let { videoUrl = it }
        intent.getStringExtra("videoContent")?.let { videoContent = it }


        iv_left.setImageResource(R.mipmap.back_trans)
        initVR()
    }

    fun initVR(){
        // The loading indicator stays up until either onLoadSuccess or onLoadError dismisses it.
        loading?.show()
        vr_video_view.setInfoButtonEnabled(false)
        vr_video_view.setStereoModeButtonEnabled(false)
        vr_video_view.setEventListener(object : VrVideoEventListener() {
            override fun onLoadSuccess() {
                super.onLoadSuccess()
                // Setting max to the duration puts the seek bar in the same units as
                // currentPosition and seekTo; the Long value is narrowed with toInt.
                seekBar.max = vr_video_view.duration.toInt()
                loading?.dismiss()
            }

            override fun onLoadError(errorMessage: String?) {
                super.onLoadError(errorMessage)
                loading?.dismiss()
                ToastUtils.toast(this@VideoVRController, "VR视频加载失败")
            }


            override fun onClick() {
                super.onClick()
            }

            override fun onDisplayModeChanged(newDisplayMode: Int) {
                super.onDisplayModeChanged(newDisplayMode)

                LogUtils.logD("screenMode", newDisplayMode.toString())

            }

            override fun onCompletion() {
                // At the end of the video, playback position returns to the start.
                vr_video_view.seekTo(0)

            }

            override fun onNewFrame() {
                super.onNewFrame()

                // Runs on every rendered frame, so the seek bar follows playback continuously.
                seekBar.progress = vr_video_view.currentPosition.toInt()

            }
        })
        // The options and display mode are set before loadVideo so they apply to this load.
        val options = VrVideoView.Options()
        options.inputType = 1
        vr_video_view.displayMode = 2
        vr_video_view.loadVideo(Uri.parse(videoUrl), options)
    }

    override fun onResume() {
        super.onResume()
        vr_video_view.playVideo()
    }

    override fun onPause() {
        super.onPause()
        vr_video_view.pauseVideo()
    }

    override fun onStop() {
        super.onStop()
        vr_video_view.pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Rendering is paused before shutdown, which releases the view when the activity is
        // destroyed.
        vr_video_view.pauseRendering()
        vr_video_view.shutdown()
    }


    // Hides the keyboard only when some view has focus, because the window token comes from that
    // focused view.
    private fun hideSoftKeyBoard(activity: Activity) {
        val localView = activity.currentFocus
        if (localView != null) {
            val inputManager = activity
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                localView.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }


    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // onNewFrame's progress updates also trigger this callback; without the fromUser
                // check, every frame would seek the video to its own position.
                if (fromUser) {
                    vr_video_view.seekTo(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }


    // Pins the header to the root's top and start and moves it below the status bar with a top
    // margin equal to the status bar height.
    private fun initHeaderMargin() {
        var layoutParam = header.layoutParams
        (layoutParam as ConstraintLayout.LayoutParams).startToStart = com.umeng.R.id.root
        layoutParam.topToTop = com.umeng.R.id.root
        layoutParam.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.setLayoutParams(layoutParam)
    }
}
