/*
 * Feeds a paged video list to mListPlayerView and controls its playback. The player view raises
 * refresh and load-more requests, which set currentPage and isRferesh before getClassData fetches
 * one page and either replaces or appends the list. Event-bus messages delete, reload, pause or
 * resume videos, and canPlay records whether resuming is allowed, which onResume checks.
 * initListener also starts the first refresh and sets up the view's dialog with this class's
 * simple name and the child fragment manager.
 */
package com.dranenia.ui.fragment

import android.view.View
import com.dranenia.R
import com.dranenia.ali.video.AliyunListPlayerView
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.AddFocusData
import com.dranenia.bean.DeleteFragment1FocusVideoBean
import com.dranenia.bean.DownLoadFragment1RecommendData
import com.dranenia.bean.PauseVideoEvent
import com.dranenia.bean.StopVideoPlay
import com.dranenia.bean.UpdateFragment1Focus
import com.dranenia.bean.UpdateFragment1FocusTransNumBean
import com.dranenia.bean.VideoPlayRecommend
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.VideoData
import com.dranenia.http.VideoReq
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment1_recommend.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//首页推荐
@BindEventBus
class Fragment1Recommend : BaseLazyFragment() {
    var currentPage: Int = 1
    var isRferesh = true
    /**
     * It is set only by StopVideoPlay events; while false, onResume does not resume playback.
     */
    var canPlay: Boolean = true//是否可以继续播放视频

    override fun initView(): View? {
        return View.inflate(context, R.layout.fragment1_recommend, null)
    }

    override fun initListener() {
        mListPlayerView.setOnRefreshDataListener(object : AliyunListPlayerView.OnRefreshDataListener {
            override fun onRefresh() {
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
        // Triggers the onRefresh callback above, so the first page is requested as soon as the
        // listeners are set.
        mListPlayerView.autoRefresh()
        mListPlayerView.initDialog(Fragment1Recommend::class.java.simpleName, childFragmentManager)
    }

    fun getClassData() {
        // The mode is copied when the request starts, so the callback acts on this request's mode
        // even if another request changes isRferesh first.
        val refresh = isRferesh
        if (isRferesh) {
            mListPlayerView.showRefresh()
        }
        HttpUtils.retrofit.getVideos(
            VideoReq(null, SPUtils.getUserID(), currentPage)
        ).enqueue(object : RetrofitCallback<VideoData>() {
            override fun onSuccess(data: VideoData?) {
                data?.let {
                    if (it.dataList != null && it.dataList.size > 0) {
                        // A refresh replaces the player's list, while a load-more appends to it.
                        if (refresh) {
                            mListPlayerView.setData(it.dataList)
                        } else {
                            mListPlayerView.addMoreData(it.dataList)
                        }
                    } else if (!refresh) {
                        currentPage--
                        ToastUtils.toast(context, "没有更多数据了")
                    }

                }
                // The refresh indicator is hidden only for refresh requests, because only those
                // show it.
                if (refresh) {
                    mListPlayerView.hideRefresh()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                if (refresh) {
                    mListPlayerView.hideRefresh()
                } else {
                    // A failed load-more rolls the page back, as in the empty case, but shows no
                    // toast.
                    currentPage--

                }
            }
        })

    }

    override fun onResume() {
        // Playback resumes only if no StopVideoPlay event has blocked it.
        if (canPlay) {
            mListPlayerView.resumePlay()
        }

        super.onResume()
    }

    override fun onPause() {
        mListPlayerView.pausePlay()
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun transLocal(data: UpdateFragment1FocusTransNumBean) {
        mListPlayerView.transLocal(data)
    }

    /**
     * 如果删除了关注的视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideo(data: DeleteFragment1FocusVideoBean) {
        // The event's position is passed through to the player view unchanged.
        mListPlayerView.deleteVideo(data.position)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUI(data: UpdateFragment1Focus) {
        mListPlayerView.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadMp4(data: DownLoadFragment1RecommendData) {
        if (data.isDownload) {
            ToastUtils.toast(activity, "正在下载")
        } else {
            ToastUtils.toast(activity, "下载成功")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopPlayVideoR(data: StopVideoPlay) {
        if (data.isNeedStop) {
            // The flag is stored so that a later onResume does not undo this pause.
            canPlay = false
            mListPlayerView.pausePlay()
        } else {
            canPlay = true
            mListPlayerView.resumePlay()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playVideo(data: PauseVideoEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playVideoR(data: VideoPlayRecommend) {
        // Playback resumes only when the view is paused and the event asks for it, which leaves a
        // running video alone.
        if (mListPlayerView.mIsPause && data.isNeedPlay) {
            mListPlayerView.resumePlay()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: AddFocusData) {

    }

}
