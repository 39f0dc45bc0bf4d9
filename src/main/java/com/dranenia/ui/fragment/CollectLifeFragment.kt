/*
 * Shows a paged, pull-to-refresh list of the current user's videos; with type fixed at MY_COLLECT
 * it loads the collected list. initData builds the adapter and calls autoRefresh, whose onRefresh
 * clears the list and loads page 1, while onLoadMore advances currentPage. getClassData fills the
 * filter for the type and calls one of two request methods. Their callbacks append results, roll
 * back the page when a load-more comes back empty or fails, and end the refresh indicators.
 * EventBus messages about updated or deleted videos re-run a full refresh.
 */
package com.dranenia.ui.fragment

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.DeleteFragment1FocusVideoBean
import com.dranenia.bean.DeleteWatchVideoControllerFocusVideoBean
import com.dranenia.bean.MyVideo
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.http.HttpUtils
import com.dranenia.http.PageParam
import com.dranenia.http.PersonLikeReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UsersLifeFilter
import com.dranenia.http.Video
import com.dranenia.http.VideoData
import com.dranenia.http.VideoFilterList1
import com.dranenia.http.VideoReq
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.adapter.CreationAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class CollectLifeFragment : BaseLazyFragment() {
    var adapter: CreationAdapter? = null
    /**
     * Chooses the branch in getClassData; MY_COLLECT leads to getOtherVideos with status 2.
     */
    var type = MyVideo.MY_COLLECT
    var list = arrayListOf<Video>()
    var userId = ""
    /**
     * Starts at 1. It is raised before a load-more request and lowered again when that page is
     * empty or fails, so the next attempt asks for the same page.
     */
    var currentPage = 1
    /**
     * True for pull-to-refresh, false for load-more; only load-more rolls back currentPage.
     */
    var isRferesh = true
    var videoFilter = VideoFilterList1()
    var usersLifeFilter = UsersLifeFilter()
    override fun initView(): View  = View.inflate(activity, R.layout.fragment4_creation, null)


    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updateUIData(data: String) {


    }

    override fun initData() {
        // The adapter holds this same list instance, so addAll followed by notifyDataSetChanged is
        // enough to show new items.
        adapter = CreationAdapter(list, type)
        adapter?.setEmptyView(emptyView)
        //设置给RecyclerView
        getView()!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        //设置点击事件
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {

                // A video with status 0 is blocked only when userId is not the logged-in user, so
                // owners can still open their own. Otherwise the player gets the whole list and
                // the tapped index.
                if (!userId.equals(SPUtils.getUserID()) && list.get(position).status == 0)
                    ToastUtils.toast(context, "视频审核未通过")
                else activity?.startActivity<WatchVideoController>(
                        "videos" to list,
                        "startPosition" to position
                    )

            }
        })
    }

    fun initRefresh() {
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clearing and notifying before the request keeps stale rows off screen while
                    // page 1 loads.
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    currentPage = 1
                    isRferesh = true
                    getClassData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // For example, from page 2 this requests page 3; if page 3 is empty, the
                    // callback brings currentPage back to 2.
                    currentPage++
                    isRferesh = false
                    getClassData()
                }
            })
        // Triggers onRefresh, which performs the first request, so the initial load starts here.
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    fun getClassData() {
        // Filled from the saved user id when empty; it is also used by the click check in
        // initListener.
        if (TextUtils.isEmpty(userId)) userId = SPUtils.getUserID()
        when (type) {
            MyVideo.MY_VIDEO -> {
                //我的视频
                videoFilter.userid = userId
                videoFilter.everyoneSee = null
                videoFilter.videostatus = 1
                videoFilter.status = null
                videoFilter.nowUserId = SPUtils.getUserID()
                getMyVideos()
            }
            MyVideo.MY_LIKE -> {
                //我的喜欢
                usersLifeFilter.status = 3
                usersLifeFilter.userid = SPUtils.getUserID()
                getOtherVideos()
            }
            MyVideo.MY_COLLECT -> {
                //我的收藏
                usersLifeFilter.status = 2
                usersLifeFilter.userid = SPUtils.getUserID()
                getOtherVideos()
            }
            else -> {

            }
        }
    }

    //请求个人视频列表
    fun getMyVideos() {
        // Sends userId, the logged-in id and the current page.
        HttpUtils.getRetrofit().getVideosPersonal(VideoReq(userId, SPUtils.getUserID(),currentPage))
            .enqueue(object :
                RetrofitCallback<VideoData>() {
                override fun onSuccess(data: VideoData?) {
                    if (data != null) {
                        // An empty first page leaves the list empty, so the adapter shows
                        // emptyView; an empty later page is treated as the end of data.
                        if (data.dataList != null && data.dataList!!.size > 0) {
                            list.addAll(data.dataList!!)
                            adapter?.notifyDataSetChanged()
                        } else if (!isRferesh) {
                            currentPage--
                            ToastUtils.toast(activity, "没有更多数据了")
                        }

                    }
                    // Both indicators are ended because this callback serves both refresh and
                    // load-more.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    if (!isRferesh) {
                        // A failed refresh keeps currentPage at 1.
                        currentPage--
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                    ToastUtils.toast(activity, errMsg)
                }
            })
    }

    //请求喜欢或收藏的列表
    fun getOtherVideos() {
        // PageParam sets only pageNum; usersLifeFilter.status picks likes (3) or collections (2).
        HttpUtils.getRetrofit().personLike(
            PersonLikeReq(
                orderParam,
                PageParam(pageNum = currentPage), usersLifeFilter
            )
        )
            .enqueue(object : RetrofitCallback<VideoData>() {
                override fun onSuccess(data: VideoData?) {
                    if (data != null) {
                        if (data.dataList != null && data.dataList!!.size > 0) {
                            list.addAll(data.dataList!!)
                            adapter?.notifyDataSetChanged()
                        } else if (!isRferesh) {
                            currentPage--
                            ToastUtils.toast(activity, "没有更多数据了")
                        }

                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    if (!isRferesh) {
                        currentPage--
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                    // Unlike getMyVideos, this message prefixes the error code.
                    ToastUtils.toast(activity, code.toString() + " " + errMsg)
                }
            })

    }

    //添加到详情播放切换后更新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoData(data: MyVideoUpdate) {
        // autoRefresh re-runs onRefresh, reloading from page 1 with a cleared list.
        if (data.update) view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()
    }

    //删除我的视频
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoFragment1Focus(data: DeleteFragment1FocusVideoBean) {
        // Reloads from page 1 so the deleted video leaves the list.
        if (data.isDelete) view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()
    }
    //删除我的视频
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoWatchVideoController(data: DeleteWatchVideoControllerFocusVideoBean) {
        // Same full reload when the player screen reports a deletion.
        if (data.isDelete) view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()
    }


}
