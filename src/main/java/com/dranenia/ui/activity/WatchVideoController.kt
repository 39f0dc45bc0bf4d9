/*
 * Plays a list of videos handed in through the intent, starting at a chosen index, and pages more
 * videos from the server when the screen was opened from the hometown or search list. initData
 * fills the player and initListener wires its pull-to-refresh and load-more callbacks to
 * getClassData. getClassData and its Retrofit callback share isRferesh and currentPage, so the
 * callback either replaces the data on page 1 or appends the next page. Playback pauses and
 * resumes with the activity, and EventBus events remove videos or report download progress.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.ali.video.AliyunListPlayerView
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.DeleteWatchVideoControllerFocusVideoBean
import com.dranenia.bean.DownLoadWatchVideoControllerData
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.http.VideoData
import com.dranenia.http.VideoReq
import com.dranenia.ui.fragment.Fragment1Hometown
import com.dranenia.ui.fragment.SearchVideoFragment
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_watch_video.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class WatchVideoController : BaseController() {
    /**
     * Runs on every construction; the JVM ignores repeated loads of an already loaded library, so
     * only the first instance in a process actually loads RtsSDK.
     */
    init {
        System.loadLibrary("RtsSDK")
    }

    var startPosition=0
    var list= arrayListOf<Video>()
    override fun getLayoutId(): Int {
        return R.layout.activity_watch_video
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(false)
        iv_left.setImageResource(R.mipmap.back_trans)
        initHeaderMargin()

        // If the "videos" extra is absent the list stays empty, and the player is still given an
        // empty list and the start index.
        val list1 = intent.getParcelableArrayListExtra<Video>("videos")
        if (list1!=null){
            list.addAll(list1)
        }
        // Without a "from" extra the value stays empty, which matches neither branch of the
        // refresh or load-more handlers, so no network paging ever happens.
        intent.getStringExtra("from")?.let {
            from=it
        }

        startPosition=intent.getIntExtra("startPosition",0)
        mListPlayerView.setPosition(startPosition)
        mListPlayerView.setData(list)
        mListPlayerView.moveTo(startPosition)
    }

    // Places the header below the status bar.
    fun initHeaderMargin(){
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart=com.umeng.R.id.root
        layoutParams.topToTop = com.umeng.R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this),0, 0)
        header.layoutParams=layoutParams
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }

        mListPlayerView.setOnRefreshDataListener(object :AliyunListPlayerView.OnRefreshDataListener{
            override fun onRefresh() {
                when(from){
                    // The caller must pass exactly one of these simple class names as "from"; any
                    // other value disables server paging.
                    Fragment1Hometown::class.java.simpleName,SearchVideoFragment::class.java.simpleName ->{
                        isRferesh=true
                        currentPage=1
                        getClassData()
                    }
                    else->{
                        // No request is made, so the spinner the player showed for the pull
                        // gesture is hidden right away.
                        mListPlayerView.hideRefresh()
                    }
                }
            }

            override fun onLoadMore() {
                when(from){
                    Fragment1Hometown::class.java.simpleName,SearchVideoFragment::class.java.simpleName ->{
                        isRferesh=false
                        // The page is raised before the request, and the callback lowers it again
                        // when nothing arrives; e.g. page 3 becomes 4, and an empty reply or a
                        // failure sets it back to 3.
                        currentPage++
                        getClassData()
                    }
                }
            }

        })
        mListPlayerView.initDialog(WatchVideoController::class.java.simpleName,supportFragmentManager)
    }
    /**
     * Refresh mode and page number are shared between the listener above and getClassData's
     * callback.
     */
    var isRferesh=true
    var from=""
    var currentPage=1
    fun getClassData(){
        // Captured so the callback acts on the mode of this request even if isRferesh changes
        // before the reply arrives.
        val refresh=isRferesh
        if (isRferesh){
            mListPlayerView.showRefresh()
        }
        HttpUtils.getRetrofit().getVideos(VideoReq(null,SPUtils.getUserID(),currentPage))
                .enqueue(object :RetrofitCallback<VideoData>(){
                    override fun onSuccess(data: VideoData?) {
                        data?.let {
                            // A null or empty dataList after a load-more lowers the page by one.
                            // After a refresh the page stays at 1.
                            if (it.dataList !=null&&it.dataList!!.size>0){
                                if (refresh){
                                    mListPlayerView.setData(it.dataList)
                                }else{
                                    mListPlayerView.addMoreData(it.dataList)
                                }

                                // After the list is set or extended, each returned video's URL and
                                // uuid are also registered with the player.
                                it.dataList!!.forEach { videoBean->
                                    mListPlayerView.addUrl(videoBean.videourl,videoBean.uuid)
                                }
                            }else if (!refresh){
                                currentPage--
                                ToastUtils.toast(this@WatchVideoController,"没有更多数据了")
                            }

                        }
                        // Runs even when data is null, so a successful refresh always clears the
                        // spinner.
                        if (refresh){
                            mListPlayerView.hideRefresh()
                        }

                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        if (refresh){
                            mListPlayerView.hideRefresh()
                        }else{
                            currentPage--
                        }
                        ToastUtils.toast(this@WatchVideoController,errMsg)
                    }
                })
    }
    override fun onResume() {
        mListPlayerView.resumePlay()
        super.onResume()
    }
    override fun onPause() {
        mListPlayerView.pausePlay()
        super.onPause()
    }

    /**
     * Subscribers run on the main thread, so the player view is touched only from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideo(data: DeleteWatchVideoControllerFocusVideoBean){
        mListPlayerView.deleteVideo(data.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadMp4(data: DownLoadWatchVideoControllerData){
        // The same event type carries both states: true shows the in-progress toast, false the
        // finished one.
        if (data.isDownload){
            ToastUtils.toast(this@WatchVideoController,"正在下载")
        }else{
            ToastUtils.toast(this@WatchVideoController,"下载成功")
        }

    }
}
