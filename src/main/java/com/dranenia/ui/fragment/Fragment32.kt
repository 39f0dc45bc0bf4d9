/*
 * Shows two lists of live streams: a recommended row fetched with getRecommendLiveList and a paged
 * list fetched with getLives inside a SmartRefreshLayout. initData binds each adapter to its
 * ArrayList and installs the refresh listener, whose autoRefresh call loads page 1.
 * Pull-to-refresh resets to page 1 and load-more requests the next page, with currentPage and
 * isRferesh carrying the state between the listener and the network callbacks. The recommended row
 * reloads on every onResume. A UapdateLiveData event with update set reloads both lists.
 */
package com.dranenia.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.tools.DoubleUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.UapdateLiveData
import com.dranenia.http.HttpUtils
import com.dranenia.http.Live
import com.dranenia.http.LiveData
import com.dranenia.http.LiveReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.activity.LivePullController
import com.dranenia.ui.adapter.HomeLiveContentAdapter
import com.dranenia.ui.adapter.HomeLiveTitleAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

@BindEventBus
class Fragment32 : BaseLazyFragment() {
    /**
     * Shares the listContent ArrayList with the list it was built from, so the code changes the
     * list and then calls notifyDataSetChanged to redraw.
     */
    var adapterContent: HomeLiveContentAdapter? = null
    var listTop = arrayListOf<Live>()
    var listContent = arrayListOf<Live>()
    var adapterTitle: HomeLiveTitleAdapter? = null
    /**
     * Page number sent as pageNum. It goes up before each load-more request, is set back to 1 on
     * refresh, and goes down when a load-more returns nothing or fails.
     */
    var currentPage = 1
    /**
     * True when the newest getLives request came from onRefresh and false when it came from
     * onLoadMore. The callbacks use it so only load-more requests roll back currentPage.
     */
    var isRferesh = true
    override fun initView(): View? {
        return View.inflate(context, R.layout.fragment32, null)
    }

    /**
     * Builds both adapters before they are attached. initRefresh comes last, because its
     * autoRefresh starts the first page request.
     */
    override fun initData() {
        adapterTitle = HomeLiveTitleAdapter(listTop)
        adapterContent = HomeLiveContentAdapter(listContent)
        requireView().findViewById<RecyclerView>(R.id.rv_title).adapter = adapterTitle
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter = adapterContent
        initRefresh()
    }

    /**
     * Reloads the recommended row each time the fragment resumes, so it is fetched again whenever
     * the user comes back to it.
     */
    override fun onResume() {
        super.onResume()
        getTopData();
    }

    override fun initListener() {
        super.initListener()
        adapterTitle?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                // Drops a second tap that arrives too soon after the first, so one stream does not
                // open twice.
                if (DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                // Does nothing when the fragment has no activity. Otherwise it passes the tapped
                // Live to LivePullController under the key "live". position indexes listTop
                // because that list backs this adapter.
                activity?.let {
                    AnkoInternals.internalStartActivity(
                        it, LivePullController::class.java,
                        arrayOf(Pair("live", listTop.get(position)))
                    )
                }
            }
        })
        adapterContent?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                if (DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                // Same launch as the recommended row, but the Live comes from listContent.
                activity?.let {
                    AnkoInternals.internalStartActivity(
                        it, LivePullController::class.java,
                        arrayOf(Pair("live", listContent.get(position)))
                    )
                }
            }
        })
    }

    fun initRefresh() {
        (requireView().findViewById<SmartRefreshLayout>(R.id.refresh)).setOnMultiPurposeListener(
            object : SimpleMultiPurposeListener() {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // For example, page 2 becomes 3 here. If page 3 comes back empty or fails, the
                    // callback sets it back to 2, so the next load-more asks for 3 again.
                    currentPage++
                    isRferesh = false
                    getClassData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clears the old rows before the request goes out, so a refresh never appends
                    // to stale data.
                    listContent.clear()
                    adapterContent?.notifyDataSetChanged()
                    currentPage = 1
                    isRferesh = true
                    getClassData()
                }
            }
        )
        // Triggers onRefresh above, so the first load follows the same path as a user pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()

    }

    /**
     * Fetches the page in currentPage with type fixed at 0, and appends the result to listContent.
     */
    fun getClassData() {
        HttpUtils.retrofit.getLives(
            LiveReq(
                pageNum = currentPage, nowUserId = SPUtils.getUserID(), type = 0
            )
        ).enqueue(object : RetrofitCallback<LiveData>() {
            override fun onSuccess(data: LiveData?) {
                // When data is null, the list and page stay unchanged, but the spinners below are
                // still stopped.
                if (data != null) {
                    if (data.dataList != null && data.dataList.size > 0) {
                        listContent.addAll(data.dataList)
                        adapterContent?.notifyDataSetChanged()
                    } else if (!isRferesh) {
                        // empty page: step back to the last page that had data
                        currentPage--
                        ToastUtils.toast(context, "没有更多数据了")
                    }
                }
                // Both finish calls run whichever action started the request. The safe calls skip
                // them when the fragment's view is already gone.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // A failed refresh leaves the page at 1. A failed load-more undoes the increment
                // from onLoadMore.
                if (!isRferesh) {
                    currentPage--
                }
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                ToastUtils.toast(activity, errMsg)
            }
        })
    }

    /**
     * Replaces listTop with the recommended streams for the stored user id. On failure it only
     * shows the error, and the row keeps its old items.
     */
    fun getTopData() {
        // Cleared when the response arrives, so the recommended row is rebuilt from scratch each
        // time.
        HttpUtils.retrofit.getRecommendLiveList(SPUtils.getUserID())
            .enqueue(object : RetrofitCallback<LiveData>() {
                override fun onSuccess(data: LiveData?) {
                    if (data != null) {
                        listTop.clear()
                        listTop.addAll(data.dataList)

                        adapterTitle?.notifyDataSetChanged()
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(activity, errMsg)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLive(data: UapdateLiveData) {
        // autoRefresh goes through onRefresh, so the paged list restarts from page 1 alongside the
        // new recommended row.
        if (data.update) {
            getTopData();
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }
}
