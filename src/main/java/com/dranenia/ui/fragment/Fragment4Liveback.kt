/*
 * Lists the videos that getLivesPersonal returns for one user, page by page, with pull-to-refresh
 * and load-more. The refresh listener resets or advances currentPage and calls getClassData. Its
 * callback appends to the list that LivebackAdapter shows and closes both spinners. An empty or
 * failed load-more steps the page back, so the same page is requested again. Tapping a row opens
 * VideoController with that row's URL and content.
 */
package com.dranenia.ui.fragment

import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.http.VideoData
import com.dranenia.http.VideoFilterList1
import com.dranenia.http.VideoReq
import com.dranenia.ui.activity.VideoController
import com.dranenia.ui.adapter.LivebackAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment4_liveback.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class Fragment4Liveback : BaseLazyFragment {
    var adapter: LivebackAdapter? = null
    var list = arrayListOf<Video>()
    var currentPage = 1
    var isRferesh = true
    /**
     * Nullable, and "0" unless the one-argument constructor supplies an id; it is sent as the
     * owner id in each request.
     */
    var userId: String? = "0"

    var videoFilter = VideoFilterList1()

    constructor()

    constructor(userId: String) {
        this.userId = userId
    }

    override fun initView(): View = View.inflate(activity, R.layout.fragment4_liveback, null)

    override fun initData() {
        // The adapter is built on this same list, so later clear and addAll calls followed by
        // notifyDataSetChanged update the screen.
        adapter = LivebackAdapter(list)
        adapter?.setEmptyView(emptyView)
        rv.adapter = adapter
        // Called after the adapter exists because the refresh it starts clears the list and
        // notifies that adapter.
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        // Only the tapped item's videourl and content are passed, not the list or an index.
        adapter?.setOnItemClickListener { adapter, view, i ->
            activity?.startActivity<VideoController>(
                "videoUrl" to list[i].videourl,
                "videoContent" to list[i].content
            )
        }
    }

    fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing first means a failed refresh leaves the empty view showing.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request and stepped back by the callback if
                // nothing arrives.
                currentPage++
                isRferesh = false
                getClassData()
            }
        })
        refresh.autoRefresh()
    }

    fun getClassData() {
        videoFilter.userid = userId
        videoFilter.videostatus = 2
        videoFilter.everyoneSee = null
        videoFilter.nowUserId = userId
        // The request carries the owner id, the logged-in user id from SPUtils and currentPage.
        HttpUtils.retrofit.getLivesPersonal(VideoReq(userId, SPUtils.getUserID(), currentPage))
            .enqueue(object : RetrofitCallback<VideoData>() {
                override fun onSuccess(data: VideoData?) {
                    data?.let {
                        // A null or empty dataList counts as no data: a refresh keeps the empty
                        // view, and a load-more steps back, e.g. an empty page 3 resets
                        // currentPage to 2.
                        if ((it.dataList?.size ?: 0) > 0) {
                            list.addAll(data.dataList!!)
                            adapter?.notifyDataSetChanged()
                        } else {
                            if (isRferesh) return@let
                            currentPage--
                            ToastUtils.toast(activity, "没有更多数据了")
                        }
                    }
                    // Both finishers run because one callback serves refresh and load-more; the
                    // null check covers a response that arrives after the view is gone.
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // A failed refresh stays on page 1; only a load-more rolls back.
                    if (!isRferesh) {
                        currentPage--
                    }
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                    ToastUtils.toast(activity, "$code $errMsg")
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }
}
