/*
 * Shows video search results for the term held in title. A SearchHomeData event for tab 0 stores
 * the term and starts a refresh. onRefresh then calls search(1), and load-more calls
 * search(currentPage + 1). search clears or extends `list`, which HomeVideoAdapter shares, and
 * ends the refresh and load-more animations on success and failure. Tapping an item opens
 * WatchVideoController with the whole list and the tapped position.
 */
package com.dranenia.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.SearchHomeData
import com.dranenia.bean.SearchType
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SearchContent
import com.dranenia.http.Video
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.adapter.HomeVideoAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 搜索结果：短视频（SearchController 的第 0 页）
 */
@BindEventBus
class SearchVideoFragment : BaseLazyFragment() {
    var adapter: HomeVideoAdapter? = null
    var list = ArrayList<Video>()
    /**
     * The last page that came back with results, or 1 after a first-page search.
     */
    var currentPage = 1
    var title = ""

    override fun initView(): View = View.inflate(context, R.layout.fragment_search_video, null)

    override fun initData() {
        adapter = HomeVideoAdapter(list)
        tv_no_data?.text = "暂无搜索内容"
        adapter?.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                search(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // After pages 1 and 2 have loaded, currentPage is 2 and this asks for 3. If page 3
                // comes back empty, currentPage stays 2, so the next load-more asks for 3 again.
                search(currentPage + 1)
            }
        })
        refresh.autoRefresh()
    }

    override fun initListener() {
        super.initListener()
        adapter?.setOnItemClickListener { _, _, position ->
            // The player gets the whole result list and pages on from it as SearchVideoFragment.
            context?.startActivity<WatchVideoController>(
                "videos" to list,
                "startPosition" to position,
                "from" to SearchVideoFragment::class.java.simpleName
            )
        }
    }

    /**
     * Page 1 replaces the list; a later page is appended and kept only when it holds videos.
     */
    fun search(page: Int) {
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        // The search type is the SEARCH_VIDEO value, with the term, the stored user ID and the
        // page number.
        HttpUtils.getRetrofit().getSearchContent(SearchType.SEARCH_VIDEO.value.toString(), title, SPUtils.getUserID(), page)
            .enqueue(object : RetrofitCallback<SearchContent>() {
                override fun onSuccess(data: SearchContent?) {
                    // Clearing happens only when the reply arrives, so old results stay visible
                    // while a new search runs.
                    if (page == 1) {
                        list.clear()
                        currentPage = 1
                    }
                    val videos = data?.video
                    // A null or empty page leaves currentPage and the list unchanged.
                    if (videos != null && videos.isNotEmpty()) {
                        currentPage = page
                        list.addAll(videos)
                    } else if (page > 1) {
                        // Only later pages show this toast; an empty first page shows the
                        // adapter's empty view instead.
                        ToastUtils.toast(context, "没有更多数据了")
                    }
                    adapter?.notifyDataSetChanged()
                    // Both finish calls run because one callback serves both refresh and
                    // load-more, whichever started it.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }

                // A failure keeps the list and currentPage, so the same page can be asked for
                // again.
                override fun onFailure(code: Int, errMsg: String) {
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                    ToastUtils.toast(context, "$code $errMsg")
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Search(data: SearchHomeData) {
        // SearchController posts the tab index with the term; 0 is this video tab.
        if (data.position == 0) {
            // The term is stored so that later load-more calls search it too.
            title = data.searchContent
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }
}
