/*
 * Shows a paged video list from hotCollectVideoList for SPUtils.userID and opens
 * WatchVideoController on tap. initData builds the adapter over list and calls initRefresh, whose
 * autoRefresh starts the first load. Pull-down resets to page 1 and pull-up advances the page, and
 * both end in getClassData, which appends the returned page. currentPage and isRferesh carry state
 * from the gesture to the network callback, so a load-more that brings nothing can be undone. An
 * UapdateLiveData event with update set reruns the refresh.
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
class FragmentVideoRaceHot : BaseLazyFragment() {

    var adapterContent: HomeVideoAdapter? = null
    var list = arrayListOf<Video>();
    /**
     * One-based page sent in VideoRaceReq; it is moved before each request and stepped back when a
     * load-more fails or comes back empty.
     */
    var currentPage = 1
    /**
     * True when the latest request came from pull-down and false from pull-up; only the callback's
     * rollback decisions read it.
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
        // adapterContent is made in initData, so this listener is attached only if that ran first;
        // the double-click check stops one tap from opening the player twice.
        adapterContent?.setOnItemClickListener { adapter, view, position ->
            if (!DoubleUtils.isFastDoubleClick())
                context?.startActivity<WatchVideoController>(
                    "videos" to list,
                    "startPosition" to position ,
                    "from" to FragmentVideoRaceHot::class.java.simpleName )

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
                // Clearing and notifying before the request drops stale rows at once, so the reply
                // becomes the new first page.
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
        HttpUtils.retrofit.hotCollectVideoList(VideoRaceReq(SPUtils.userID, currentPage))
            .enqueue(object : RetrofitCallback<VideoListRsp>() {
                override fun onSuccess(data: VideoListRsp?) {
                    data?.let {
                        if (data.dataList != null && data.dataList.size > 0) {
                            list.addAll(data.dataList)
                            adapterContent?.notifyDataSetChanged()
                        } else {
                            // empty page: step the page counter back
                            if (isRferesh) return@let
                            // On load-more an empty page 4 sets currentPage back to 3, so the next
                            // pull-up asks for 4 again; a refresh skips this and the toast.
                            currentPage--
                            ToastUtils.toast(context, "没有更多数据了")
                        }
                    }
                    // Both finish calls run because the callback does not know which gesture
                    // started it; view? skips them once the view is gone.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()

                }

                override fun onFailure(code: Int, errMsg: String) {
                    // A failed pull-up undoes its page step; a failed refresh keeps page 1.
                    if (!isRferesh)
                        currentPage--

                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()

                    ToastUtils.toast(activity, errMsg)
                }
            })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLive(data: UapdateLiveData) {
        if (data.update){
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()

        }
    }

}
