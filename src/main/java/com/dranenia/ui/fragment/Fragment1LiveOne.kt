/*
 * Shows a recommended list of Live items, reloaded on every resume, above a paged main list that a
 * pull-to-refresh layout loads page by page. Each callback adds its data to an ArrayList shared
 * with an adapter and then notifies that adapter. Refresh and load-more differ only in the page
 * they request and in whether an empty result rolls the page back. Tapping either list opens
 * LivePullController with the tapped Live, and an UapdateLiveData event with update set reloads
 * both lists.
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
import com.dranenia.ui.activity.LivePullController
import com.dranenia.ui.adapter.HomeLiveContentAdapter
import com.dranenia.ui.adapter.HomeLiveTitleAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment1_live_one.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class Fragment1LiveOne:BaseLazyFragment() {

    var adapterTitle: HomeLiveTitleAdapter?=null
    var adapterContent: HomeLiveContentAdapter?=null

    /**
     * This list is filled only by getTopData and read by the title click listener.
     */
    var listTop:ArrayList<Live> = ArrayList()
    var listContent = ArrayList<Live>()

    /**
     * The page stays one above the last page that returned items, or at 1 after a refresh.
     */
    var currentPage = 1

    /**
     * This is set before every getClassData call, and the callbacks read it to decide whether to
     * step currentPage back.
     */
    var isRferesh = true

    override fun initView(): View {
        return View.inflate(context, R.layout.fragment1_live_one, null)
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

        getTopData()
    }

    override fun initListener() {
        super.initListener()
        // position indexes listTop directly, so the list must match what the adapter is showing;
        // the fast-click check stops one quick tap sequence from opening several screens.
        adapterTitle?.setOnItemClickListener { adapter, view, position ->
            if(!DoubleUtils.isFastDoubleClick()) {
                activity?.startActivity<LivePullController>("live" to listTop[position])
            }
        }

        adapterContent?.setOnItemClickListener { adapter, view, position ->
            if(!DoubleUtils.isFastDoubleClick()) {
                activity?.startActivity<LivePullController>("live" to listContent[position])
            }
        }

    }

    fun initRefresh(){

        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The list is cleared before the request, so a failed refresh leaves it empty
                // rather than showing stale items.
                listContent.clear()
                adapterContent?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

                currentPage+=1
                isRferesh = false
                getClassData()

            }
        })

        refresh.autoRefresh()
    }

    //直播列表数据
    fun getClassData(){

        // The request uses page 1 after a refresh and the already advanced page after a load-more;
        // the last argument is 0 here.
        HttpUtils.getRetrofit().getLives(LiveReq(SPUtils.getUserID(),currentPage,0)).enqueue(object :RetrofitCallback<LiveData>(){
            override fun onSuccess(data: LiveData?) {
                //添加数据
                if(data!=null){
                    if(data.dataList!=null&&data.dataList.size>0){
                        listContent.addAll(data.dataList)
                        adapterContent?.notifyDataSetChanged()
                    }else if(!isRferesh){
                        currentPage-=1
                        ToastUtils.toast(context,"没有更多数据了")
                    }
                }
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
            }
            override fun onFailure(code: Int, errMsg: String) {

                // This rolls back a failed load-more so that the same page is requested next time.
                if(!isRferesh)
                currentPage-=1

                refresh?.finishRefresh()
                refresh?.finishLoadMore()
                ToastUtils.toast(activity,errMsg)
            }
        })

    }

    //置顶数据
    fun getTopData(){
        listTop.clear()
        // The title list is emptied right away, so it stays blank if the request fails.
        adapterTitle?.notifyDataSetChanged()
        HttpUtils.getRetrofit().getRecommendLiveList(SPUtils.getUserID()).enqueue(object :RetrofitCallback<LiveData>(){
            override fun onSuccess(data: LiveData?) {

                if(data!=null&&data.dataList!=null){

                    listTop.clear()
                    listTop.addAll(data.dataList)
                    adapterTitle?.notifyDataSetChanged()

                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(activity,errMsg)
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLive(data: UapdateLiveData){
        // Events whose update is false are ignored.
        if(data.update){
            getTopData()
            refresh.autoRefresh()
        }
    }

}
