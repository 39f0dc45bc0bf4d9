/*
 * Lists live-stream search results for a search term that arrives over EventBus, with
 * pull-to-refresh and load-more paging. initData wraps the shared `list` in the adapter and calls
 * initRefresh, which installs the refresh listeners and calls autoRefresh, so the first page loads
 * right away. Refresh and load-more both adjust `currentPage` and `isRferesh` and then call
 * getClassData. getClassData appends results to `list` and finishes the refresh animation. A
 * `SearchHomeData` event replaces `title` and triggers a new refresh.
 */
package com.dranenia.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.SearchHomeData
import com.dranenia.bean.SearchType
import com.dranenia.http.HttpUtils
import com.dranenia.http.Live
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SearchContent
import com.dranenia.ui.activity.LivePullController
import com.dranenia.ui.adapter.HomeLiveContentAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class SearchLiveFragment : BaseLazyFragment() {
    /**
     * Created in initData; initListener reaches it through `adapter?`, so no click handler is
     * attached if initListener runs before initData.
     */
    var adapter: HomeLiveContentAdapter? = null
    /**
     * The adapter holds this same instance, so `addAll` or `clear` followed by
     * `notifyDataSetChanged` is what updates the list on screen.
     */
    var list = ArrayList<Live>()
    var currentPage = 1
    /**
     * True while the current request is a refresh of page 1, and false for load-more; the response
     * handlers use it to decide whether to roll `currentPage` back.
     */
    var isRferesh = true
    /**
     * Search text sent with every request; it stays empty until a Search event sets it.
     */
    var title = ""
    override fun initView(): View {
        return View.inflate(context, R.layout.fragment_search_live, null)
    }

    override fun initData() {
        adapter = HomeLiveContentAdapter(list)
        tv_no_data?.text = "暂无搜索内容"
        adapter?.setEmptyView(emptyView)
        var rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                context?.startActivity<LivePullController>("live" to list!![position])
            }
    }



    fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                currentPage += 1
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新更多
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })
        // autoRefresh fires onRefresh, so setup loads page 1 even before any search term is set.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    fun getClassData() {
        HttpUtils.getRetrofit().getSearchContent(SearchType.SEARCH_LIVE.value.toString(),title, SPUtils.getUserID(),currentPage).enqueue(object :
            RetrofitCallback<SearchContent>() {
            override fun onSuccess(data: SearchContent?) {
                data?.let {
                    // When `liveStreaming` is null, neither branch runs and `currentPage` keeps
                    // its advanced value.
                    it.liveStreaming?.let { list->
                        if(list.size > 0)
                        {
                            this@SearchLiveFragment.list.addAll(list)
                            adapter?.notifyDataSetChanged()
                        }else{
                            // An empty refresh leaves the empty view showing. An empty load-more
                            // rolls the page back, for example 4 to 3, so the next attempt asks
                            // for page 4 again.
                            if (isRferesh) return@let
                            currentPage--
                            ToastUtils.toast(context,"没有更多数据了")
                        }
                    }
                }
                // Both finish calls run after every success so that either animation stops.
                // `view?` skips this if the view is already gone.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
            }
            override fun onFailure(code: Int, errMsg: String) {
                // Only load-more rolls back, because a refresh always stays at page 1.
                if(!isRferesh){
                    currentPage--
                }
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                ToastUtils.toast(context,"$code $errMsg")
            }
        })
    }

    /**
     * Handles only events whose `position` is 1. It stores the term and reloads from page 1
     * through onRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Search(data: SearchHomeData) {
        if(data.position == 1)
        {
            title = data.searchContent
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }

}
