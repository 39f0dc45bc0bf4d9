/*
 * Shows a live-stream list in two parts: a recommended top row and a paged content list fed by a
 * pull-to-refresh layout. initData binds both adapters to the backing lists and calls initRefresh,
 * whose autoRefresh starts the first page load through onRefresh. Each onResume reloads the top
 * row, and an update event reloads both parts. currentPage and isRferesh are shared between the
 * refresh listener and the getClassData callbacks, so the callback knows whether to roll back a
 * failed or empty page. Tapping an item in either list opens LivePullVRTabController with that
 * Live under the key "live".
 */
package com.dranenia.ui.fragment

import android.view.View
import com.luck.picture.lib.tools.DoubleUtils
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
import com.dranenia.ui.activity.LivePullVRTabController
import com.dranenia.ui.adapter.HomeLiveContentAdapter
import com.dranenia.ui.adapter.HomeLiveTitleAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment1_live_vr.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

//VR直播
@BindEventBus
class Fragment1LiveVR : BaseLazyFragment() {
    var adapterTitle: HomeLiveTitleAdapter? = null
    var adapterContent: HomeLiveContentAdapter? = null
    /**
     * Backing list for adapterTitle; it is mutated in place so the adapter keeps seeing the same
     * instance.
     */
    var listTop: ArrayList<Live> = arrayListOf()
    /**
     * Backing list for adapterContent; pages are appended to it and it is cleared only on refresh.
     */
    var listContent: ArrayList<Live> = arrayListOf()
    /**
     * One-based page requested by getClassData; it is incremented before a load-more request and
     * rolled back if that request returns nothing or fails.
     */
    var currentPage = 1
    /**
     * True while the running content request is a refresh, false for load-more; it decides whether
     * an empty or failed result rolls back currentPage.
     */
    var isRferesh = true

    override fun initView(): View? {
        return View.inflate(context, R.layout.fragment1_live_vr, null)
    }

    override fun initData() {
        adapterTitle = HomeLiveTitleAdapter(listTop)
        adapterContent = HomeLiveContentAdapter(listContent)
        rv_title.adapter = adapterTitle
        rv_content.adapter = adapterContent
        initRefresh()
    }

    override fun onResume() {
        super.onResume()
        // The top row is fetched again on every resume, not only on first display.
        getTopData()
    }

    override fun initListener() {
        super.initListener()
        // Fast repeated taps are ignored so that only one player screen opens.
        adapterTitle?.setOnItemClickListener { _, _, i ->
            if (!DoubleUtils.isFastDoubleClick()) {
                activity?.startActivity<LivePullVRTabController>("live" to listTop[i])
            }

        }
        adapterContent?.setOnItemClickListener { _, _, i ->
            if (!DoubleUtils.isFastDoubleClick()) {
                activity?.startActivity<LivePullVRTabController>("live" to listContent[i])
            }
        }
    }

    fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; getClassData reads it when it builds
                // LiveReq.
                currentPage++
                isRferesh = false
                getClassData()

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Cleared before the request, so the list stays empty until page 1 arrives.
                listContent.clear()
                adapterContent?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })
        // Runs onRefresh below, which loads page 1.
        refresh.autoRefresh()
    }

    /**
     * 直播分类数据
     */
    fun getClassData() {
        HttpUtils.retrofit.getLiveVR(
            LiveReq(
                SPUtils.getUserID(),
                currentPage,
                1
            )
        ).enqueue(object : RetrofitCallback<LiveData>() {
            override fun onSuccess(data: LiveData?) {
                data?.let {
                    if (it.dataList != null && it.dataList.size > 0) {
                        listContent.addAll(it.dataList)
                        adapterContent?.notifyDataSetChanged()
                    } else {
                        // return@let leaves only the let block, so finishRefresh and
                        // finishLoadMore below still run, but no toast appears.
                        if (isRferesh) return@let
                        // For example, a load-more of page 3 that returns nothing sets currentPage
                        // back to 2, so the next load-more asks for page 3 again.
                        currentPage--
                        ToastUtils.toast(context, "没有更多数据了")
                    }
                }
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // A failed refresh keeps page 1; only a failed load-more rolls the page back.
                if (!isRferesh) {
                    currentPage--

                }
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
                ToastUtils.toast(activity, errMsg)
            }
        })
    }

    fun getTopData() {
        // The top row is emptied before the request, and if the request fails it stays empty.
        listTop.clear()
        adapterTitle?.notifyDataSetChanged()
        HttpUtils.retrofit.getRecommendLiveList(
            SPUtils.getUserID()
        ).enqueue(object : RetrofitCallback<LiveData>() {
            override fun onSuccess(data: LiveData?) {
                data?.let {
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
        if (data.update) {
            getTopData()
            // Reloads the content list from page 1 through onRefresh.
            refresh.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {

    }

}
