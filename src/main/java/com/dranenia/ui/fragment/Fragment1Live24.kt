/*
 * Shows two lists of live streams: a recommended list fetched again on each resume, and a paged
 * list driven by a pull-to-refresh layout. initData binds the adapters to the shared listTop and
 * listContent, then starts an automatic refresh. onRefresh resets currentPage to 1 and onLoadMore
 * advances it, and each then calls getClassData to request that page. Pages are appended to
 * listContent, and currentPage is stepped back when a load-more returns nothing or fails, so the
 * next attempt asks for the same page. Tapping either list opens LivePullController with the
 * tapped Live, and an UapdateLiveData event with update set reloads both lists.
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
import org.jetbrains.anko.startActivity

@BindEventBus
class Fragment1Live24:BaseLazyFragment(){

    var adapterTitle: HomeLiveTitleAdapter?=null
    var adapterContent: HomeLiveContentAdapter?=null
    /**
     * Backing list shared with adapterTitle; it is cleared and refilled in place, so the adapter
     * shows each change after notifyDataSetChanged.
     */
    var listTop=ArrayList<Live>()
    var listContent=ArrayList<Live>()
    /**
     * Page number sent with the next paged request; it starts at 1.
     */
    var currentPage=1
    /**
     * True while the pending getClassData call came from a refresh and false for a load-more;
     * onSuccess and onFailure use it to decide whether to roll back currentPage.
     */
    var isRferesh=true
    override fun initView(): View {
        return View.inflate(getContext(), R.layout.fragment1_live24,null)
    }
    override fun initData() {
        adapterTitle= HomeLiveTitleAdapter(listTop)
        adapterContent= HomeLiveContentAdapter(listContent)
        requireView().findViewById<RecyclerView>(R.id.rv_title).adapter=adapterTitle
        requireView().findViewById<RecyclerView>(R.id.rv_content).adapter=adapterContent
        initRefresh()
    }

    override fun onResume() {
        super.onResume()
        // The recommended list is reloaded every time the fragment resumes, not just once.
        getTopData()
    }
    override fun initListener() {
        super.initListener()
        // The position indexes listTop directly, so the list must match what the adapter shows;
        // fast double taps are ignored.
        adapterTitle?.setOnItemClickListener { adapter, view, position ->
            if (!DoubleUtils.isFastDoubleClick()){
                activity?.startActivity<LivePullController>("live" to listTop[position])
            }
        }
        adapterContent?.setOnItemClickListener { adapter, view, position ->
            if (!DoubleUtils.isFastDoubleClick()){
                activity?.startActivity<LivePullController>("live" to listContent[position])
            }
        }
    }
    fun initRefresh(){
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object : SimpleMultiPurposeListener(){
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing before the request means a pull-to-refresh shows an empty list until
                // page 1 arrives.
                listContent.clear()
                adapterContent?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: after page 2 is shown, load-more sets currentPage to 3 before the
                // request; if page 3 comes back empty, it is set back to 2.
                currentPage++
                isRferesh = false
                getClassData()
            }

        })
        // Fires onRefresh above, so the first page loads as soon as the listener is set.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    fun getClassData() {
        HttpUtils.getRetrofit().getLives(
            LiveReq(
                SPUtils.getUserID(),
                currentPage
            )
        ).enqueue(object : RetrofitCallback<LiveData>() {
            override fun onSuccess(data: LiveData?) {
                data?.let {
                    if (it.dataList!=null&&it.dataList.size>0){
                        listContent.addAll(it.dataList)
                        adapterContent?.notifyDataSetChanged()
                    }else{
                        // An empty first page leaves currentPage at 1 and shows no toast; only an
                        // empty load-more rolls the page back and shows the toast.
                        if (isRferesh) return@let
                        currentPage--
                        ToastUtils.toast(context,"没有更多数据了")
                    }
                }
                // Both finish calls run whatever the outcome; view is null-checked because the
                // response can arrive after the fragment's view is gone.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
            }
            override fun onFailure(code: Int, errMsg: String) {
                // Only a failed load-more undoes the increment; a failed refresh keeps page 1.
                if (!isRferesh)
                    currentPage--
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                ToastUtils.toast(activity,code.toString()+ ' '+errMsg)
            }
        })
    }

    fun getTopData() {
        // The list is cleared before the request and again on success, so when several calls
        // overlap, only the last reply's items remain.
        listTop.clear()
        adapterTitle?.notifyDataSetChanged()
        HttpUtils.getRetrofit().getRecommendLiveList(
            SPUtils.getUserID()
        ).enqueue(object : RetrofitCallback<LiveData>(){
            override fun onSuccess(data: LiveData?) {
                data?.let {
                    listTop.clear()
                    // A null dataList leaves listTop empty.
                    it.dataList?.let { list -> listTop.addAll(list) }
                    adapterTitle?.notifyDataSetChanged()
                }
            }
            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(activity,code.toString()+ ' '+errMsg)
            }
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String){
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLive(data: UapdateLiveData){
        // Does nothing unless update is true; otherwise both lists reload, the paged one through
        // autoRefresh and onRefresh.
        if (data.update){
            getTopData()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }
}
