/*
 * Shows a paged list of recommended videos inside a pull-to-refresh layout. initData binds the
 * adapter to the shared list and auto-refreshes. onRefresh resets currentPage to 1, onLoadMore
 * advances it, and getClassData then requests that page. Results are appended to list, and
 * currentPage is stepped back when a load-more returns nothing or fails. Tapping an item starts
 * WatchVideoController with the whole list, the tapped position and this class's simple name, and
 * an UpdateVideoList event reloads from page 1.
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
import com.dranenia.bean.FragmentVideoAddressBean
import com.dranenia.bean.UpdateVideoList
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.http.VideoData
import com.dranenia.http.VideoRecommendReq
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.adapter.HomeVideoAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class Fragment1Video:BaseLazyFragment(){

    var adapter:HomeVideoAdapter?=null
    /**
     * Backing list for the adapter; it holds every page loaded so far, and all of it is handed to
     * WatchVideoController on a tap.
     */
    var list=ArrayList<Video>()
    var currentPage=1
    /**
     * Marks whether the pending request is a refresh; on an empty or failed reply, this decides
     * whether currentPage is rolled back.
     */
    var isRferesh=true
    override fun initView(): View {
        return View.inflate(getContext(), R.layout.fragment1_video,null)
    }
    override fun initData() {
        adapter=HomeVideoAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (!DoubleUtils.isFastDoubleClick()){
                // The tapped position is sent as startPosition alongside the full list, so
                // playback begins at that item among all loaded videos.
                context?.startActivity<WatchVideoController>(
                    "videos" to list,
                    "startPosition" to position,
                    "from" to Fragment1Video::class.java.simpleName
                )
            }
        }
    }

    fun initRefresh(){
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object : SimpleMultiPurposeListener(){
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The list is emptied before page 1 is requested, so it stays blank until the
                // reply arrives.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: with pages 1 and 2 loaded, this asks for page 3; an empty or failed
                // reply sets currentPage back to 2.
                currentPage++
                isRferesh = false
                getClassData()
            }

        })
        // Fires onRefresh, which loads page 1 when the screen is first set up.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    fun getClassData() {
        HttpUtils.getRetrofit().getVideosRecommend(
            VideoRecommendReq(
                SPUtils.getUserID(),
                currentPage
            )
        ).enqueue(object : RetrofitCallback<VideoData>() {
            override fun onSuccess(data: VideoData?) {
                data?.let {
                    if (it.dataList!=null&&it.dataList.size>0){
                        list.addAll(it.dataList)
                        adapter?.notifyDataSetChanged()
                    }else{
                        // An empty refresh reply just ends the spinner and leaves the list empty;
                        // only a load-more shows the toast.
                        if (isRferesh) return@let
                        currentPage--
                        ToastUtils.toast(context,"没有更多数据了")
                    }
                }
                // Runs on every reply; view may be null if the fragment's view was destroyed
                // before the response.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
            }
            override fun onFailure(code: Int, errMsg: String) {
                // A failed refresh keeps currentPage at 1.
                if (!isRferesh)
                    currentPage--
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                // Only errMsg is shown here, without the code.
                ToastUtils.toast(activity,errMsg)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: FragmentVideoAddressBean){
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoList(data: UpdateVideoList){
        // Reloads the list from page 1 through onRefresh.
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        if(refresh != null)
            refresh.autoRefresh()
    }
}
