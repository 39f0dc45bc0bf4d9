/*
 * Shows a paged video list from collectVideoList for SPUtils.userID and opens WatchVideoController
 * on tap. initRefresh installs the pull-down and pull-up handlers and calls autoRefresh for the
 * first load. Each gesture sets currentPage and isRferesh, then getClassData requests that page
 * and appends the result. Both callbacks return at once when the fragment's view is null, so a
 * late reply changes neither the list, the page nor the indicators. An UapdateLiveData event with
 * update set reruns the refresh.
 */
package com.dranenia.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.DoubleUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.UapdateLiveData
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.http.VideoListRsp
import com.dranenia.http.VideoRaceReq
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.adapter.HomeVideoAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class FragmentVideoRaceNow : BaseLazyFragment() {

    var adapterContent: HomeVideoAdapter? = null
    var list = arrayListOf<Video>();
    /**
     * One-based page for VideoRaceReq; a pull-up from 2 asks for 3, and an empty or failed page 3
     * returns it to 2.
     */
    var currentPage = 1
    /**
     * Tells the callback whether the request was a pull-up, whose page step must be undone.
     */
    var isRferesh = true

    override fun initView(): View = View.inflate(context, R.layout.fragment_video_race, null)

    override fun initData() {
        adapterContent = HomeVideoAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter = adapterContent
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        // adapterContent only exists after initData, so this listener is attached only if that ran
        // first.
        adapterContent?.setOnItemClickListener { adapter, view, position ->
            if (!DoubleUtils.isFastDoubleClick())
                context?.startActivity<WatchVideoController>(
                    "videos" to list,
                    "startPosition" to position ,
                    "from" to FragmentVideoRaceNow::class.java.simpleName )

        }

    }

    fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage++
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                list.clear()
                adapterContent?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()
    }

    fun getClassData() {
        HttpUtils.retrofit.collectVideoList(VideoRaceReq(SPUtils.userID, currentPage))
            .enqueue(object : RetrofitCallback<VideoListRsp>() {
                override fun onSuccess(data: VideoListRsp?) {
                    // With no view the reply is dropped entirely: list and currentPage stay as
                    // they were and no finish call runs.
                    if (view == null) return
                    data?.let {
                        if (data.dataList != null && data.dataList.size > 0) {
                            list.addAll(data.dataList)
                            adapterContent?.notifyDataSetChanged()
                        } else {
                            // empty page: step the page counter back
                            if (isRferesh) return@let
                            // An empty refresh keeps page 1 and shows no toast; an empty pull-up
                            // undoes its step.
                            currentPage--
                            ToastUtils.toast(context!!, "没有更多数据了")
                        }
                    }
                    // Both indicators are finished since either gesture may have started this
                    // request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()

                }

                override fun onFailure(code: Int, errMsg: String) {
                    // Same early exit on failure: an error arriving after the view is gone leaves
                    // currentPage unchanged and shows no toast.
                    if (view == null) return
                    if (!isRferesh)
                        currentPage--

                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()

                    ToastUtils.toast(activity, errMsg)
                }
            })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLive(data: UapdateLiveData) {
        // Requires the view to exist when the event arrives; autoRefresh goes through onRefresh,
        // so the list reloads from page 1.
        if (data.update){
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()

        }
    }


}
