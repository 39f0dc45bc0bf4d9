/*
 * Runs a paged video feed inside an AliyunListPlayerView, which supplies the refresh and load-more
 * callbacks and holds the loaded videos. initListener registers those callbacks and starts an
 * automatic refresh. Each callback sets the mode and the page, then getClassData requests that
 * page and either replaces or extends the player's data. Lifecycle calls and EventBus messages
 * pause, resume, refresh or edit the player. canPlay records whether a StopVideoPlay message is
 * holding playback stopped, so onResume does not restart it.
 */
package com.dranenia.ui.fragment

import android.view.View

import com.dranenia.R
import com.dranenia.ali.video.AliyunListPlayerView
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.AddFocusData
import com.dranenia.bean.DeleteFragment1FocusVideoBean
import com.dranenia.bean.DownLoadFragment1FocusData
import com.dranenia.bean.PauseVideoEvent
import com.dranenia.bean.StopVideoPlay
import com.dranenia.bean.UpdateFragment1Focus
import com.dranenia.bean.UpdateFragment1FocusTransNumBean
import com.dranenia.bean.VideoPlayFocus
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.VideoData
import com.dranenia.http.VideoReq
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class Fragment1Focus : BaseLazyFragment() {
    /**
     * 1-based page number. onLoadMore advances it and a failed or empty load-more steps it back:
     * at page 4, an empty page 5 returns it to 4, and the next load-more asks for 5 again.
     */
    var currentPage = 1
    /**
     * Copied into a local once per request in getClassData, so later changes don't affect a
     * response already in flight.
     */
    var isRferesh = true
    /**
     * Cleared only by a StopVideoPlay message with isNeedStop and set again by one without it;
     * onResume resumes playback only while it is true.
     */
    var canPlay = true


    override fun initView(): View = View.inflate(context, R.layout.fragment1_focus, null)

    override fun initListener() {
        view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).setOnRefreshDataListener(object :
            AliyunListPlayerView.OnRefreshDataListener{
            override fun onRefresh() {
                // The mode and the page are set before getClassData reads them.
                isRferesh = true
                currentPage = 1
                getClassData()
            }

            override fun onLoadMore() {
                isRferesh = false
                currentPage++
                getClassData()
            }

        })
        view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).autoRefresh()
        // initDialog receives this class's simple name and childFragmentManager rather than the
        // activity's manager.
        view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).initDialog(Fragment1Focus::class.java.simpleName,childFragmentManager)
    }


    fun getClassData() {
        val refresh = isRferesh
        if (isRferesh){
            // Only refreshes show and later hide the spinner; load-more requests never touch it.
            view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).showRefresh()
        }
        // The feed is requested for the logged-in user and the current page, with no other filter.
        HttpUtils.retrofit.getVideos(VideoReq(userId = SPUtils.userID, pageNum = currentPage)).enqueue(object : RetrofitCallback<VideoData>() {
            override fun onSuccess(data: VideoData?) {
                if (data != null) {
                    if (data.dataList != null && data.dataList.size > 0) {
                        // A refresh replaces the player's data and a load-more appends to it. The
                        // page counter alone does not tell them apart, so the mode this request
                        // was made in decides.
                        if (refresh) {
                            data.dataList?.let { view?.findViewById<AliyunListPlayerView>(R.id.mListPlayerView)?.setData(it) }
                        } else {
                            data.dataList?.let { view?.findViewById<AliyunListPlayerView>(R.id.mListPlayerView)?.addMoreData(it) }
                        }
                    } else if (!refresh) {
                        // An empty page matters only for load-more, where stepping back keeps the
                        // next load-more on the same page; an empty refresh leaves the player's
                        // previous data in place.
                        currentPage--
                        ToastUtils.toast(context, "没有更多数据了")
                    }
                }
                // Hidden even when data is null, so the spinner does not stay on after any refresh
                // response.
                if (refresh) {
                    view?.findViewById<AliyunListPlayerView>(R.id.mListPlayerView)?.hideRefresh()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                // Failures show no message; a failed refresh only stops the spinner and keeps the
                // old data, and a failed load-more steps the page back.
                if (refresh) {
                    view?.findViewById<AliyunListPlayerView>(R.id.mListPlayerView)?.hideRefresh()
                } else {
                    currentPage--
                }
            }

        })
    }

    override fun onResume() {
        if (canPlay){
            // Playback resumes only while canPlay is true, so a stop set by StopVideoPlay holds
            // when the fragment returns to the foreground.
            view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).resumePlay()
        }
        super.onResume()
    }

    override fun onPause() {
        // Pausing happens every time, unlike resuming, which depends on canPlay.
        view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).pausePlay()
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun transLocal(data: UpdateFragment1FocusTransNumBean){
        view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).transLocal(data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideo(data: DeleteFragment1FocusVideoBean){
        // Passes the message's position to the player view's deleteVideo; no request is sent.
        view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).deleteVideo(data.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUI(data: UpdateFragment1Focus) {
        // Calls autoRefresh on the player view, as initListener does at start.
        view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadMp4(data: DownLoadFragment1FocusData){
        if (data.isDownload){
            ToastUtils.toast(activity,"正在下载")
        }else{
            ToastUtils.toast(activity,"下载成功")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopPlayVideo(data: StopVideoPlay){
        // Along with pausing, isNeedStop clears canPlay, so onResume won't restart the video until
        // a message with isNeedStop false arrives.
        if (data.isNeedStop){
            canPlay = false
            view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).pausePlay()
        }else{
            canPlay = true
            view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).resumePlay()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playVideo(data:VideoPlayFocus){
        // Resumes only if the player is paused and the message asks for play; canPlay is not
        // checked here.
        if (view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).mIsPause){
            if (data.isNeedPlay){
                view!!.findViewById<AliyunListPlayerView>(R.id.mListPlayerView).resumePlay()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playVideo(data:PauseVideoEvent){
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: AddFocusData) {
    }
}
