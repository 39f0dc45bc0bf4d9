/*
 * Shows a paged, pull-to-refresh list of videos in one of three MyVideo modes: the user's own
 * videos, liked videos or collected videos. The SmartRefresh listener resets or advances
 * currentPage and sets isRferesh, then calls getClassData, which picks the request by type. The
 * response callback appends to the list that CreationAdapter shows and closes both spinners. An
 * empty or failed load-more steps currentPage back, so the next pull asks for the same page again.
 * EventBus handlers for updated or deleted videos reload the list from page 1 through autoRefresh.
 */
package com.dranenia.ui.fragment

import android.text.TextUtils
import android.view.View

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

import kotlinx.android.synthetic.main.fragment4_creation.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class Fragment4Creation : BaseLazyFragment {
    /**
     * Selects which list getClassData loads; the no-argument constructor leaves it at MY_VIDEO.
     */
    var type = MyVideo.MY_VIDEO
    /**
     * Owner of the listed videos; when empty, getClassData replaces it with the id from SPUtils,
     * so the list falls back to the logged-in user.
     */
    var userId = ""

    var adapter: CreationAdapter? = null
    /**
     * Page requested next, starting at 1; onRefresh resets it, onLoadMore increments it before the
     * request, and the callbacks decrement it when nothing new arrives.
     */
    var currentPage = 1
    /**
     * True while the pending request comes from a refresh rather than a load-more; it decides
     * whether an empty or failed response rolls currentPage back.
     */
    var isRferesh = true
    /**
     * This same instance is handed to the adapter and to WatchVideoController, so it is changed in
     * place with clear and addAll.
     */
    var list = arrayListOf<Video>()
    var videoFilter = VideoFilterList1()
    var usersLifeFilter = UsersLifeFilter()

    constructor()

    constructor(type: MyVideo, userId: String) {
        this.type = type
        this.userId = userId
    }

    override fun initView(): View = View.inflate(activity, R.layout.fragment4_creation, null)

    override fun initData() {
        adapter = CreationAdapter(list, type)
        adapter?.setEmptyView(emptyView)
        rv.adapter = adapter
        // Runs after the adapter exists because the refresh it starts clears the list and notifies
        // that adapter.
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        // Another user's video with status 0 only produces a toast; any other tap opens the player
        // with the whole list and the tapped index, e.g. the third row passes startPosition 2.
        adapter?.setOnItemClickListener { adapter, view, i ->
            if (userId != SPUtils.getUserID() && list[i].status == 0) {
                ToastUtils.toast(context, "视频审核未通过")
            }else {
                activity?.startActivity<WatchVideoController>("videos" to list, "startPosition" to i)
            }
        }
    }

    fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing before the request leaves the empty view showing while page 1 loads,
                // and the list stays empty if the refresh fails.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; the callbacks undo this if the page is
                // empty or the call fails.
                currentPage++
                isRferesh = false
                getClassData()
            }
        })
        refresh.autoRefresh()
    }

    fun getClassData() {
        if (TextUtils.isEmpty(userId)) {
            userId = SPUtils.getUserID()
        }
        // MY_LIKE and MY_COLLECT share getOtherVideos and differ only in usersLifeFilter.status (3
        // versus 2); any other type sends no request.
        when (type) {
            MyVideo.MY_VIDEO -> {
                videoFilter.userid = userId
                videoFilter.everyoneSee = null
                videoFilter.videostatus = 1
                videoFilter.status = null
                videoFilter.nowUserId = SPUtils.getUserID()
                getMyVideos()
            }
            MyVideo.MY_LIKE -> {
                usersLifeFilter.status = 3
                usersLifeFilter.userid = SPUtils.getUserID()
                getOtherVideos()
            }
            MyVideo.MY_COLLECT -> {
                usersLifeFilter.status = 2
                usersLifeFilter.userid = SPUtils.getUserID()
                getOtherVideos()
            }
            else -> {}
        }
    }

    fun getMyVideos() {
        // The request carries the viewed user id, the logged-in user id and currentPage.
        HttpUtils.retrofit.getVideosPersonal(VideoReq(userId, SPUtils.getUserID(),currentPage))
            .enqueue(object : RetrofitCallback<VideoData>() {
                override fun onSuccess(data: VideoData?) {
                    data?.let {
                        // A null or empty dataList counts as no data: on a refresh the list stays
                        // empty, and on a load-more the page steps back, e.g. an empty page 4
                        // returns currentPage to 3, so the next pull asks for 4 again.
                        if ((it.dataList?.size ?: 0) > 0) {
                            list.addAll(data.dataList!!)
                            adapter?.notifyDataSetChanged()
                        }else {
                            if (isRferesh) return@let
                            currentPage--
                            ToastUtils.toast(activity,"没有更多数据了")
                        }
                    }
                    // Both finishers run because one callback serves both refresh and load-more;
                    // the null check covers a response that arrives after the view is gone.
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // Only a load-more rolls the page back; a failed refresh stays on page 1.
                    if (!isRferesh) {
                        currentPage--
                    }
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                    ToastUtils.toast(activity, errMsg)
                }
            })
    }

    fun getOtherVideos() {
        // Loads the logged-in user's liked or collected videos, using the usersLifeFilter chosen
        // in getClassData.
        HttpUtils.retrofit.personLike(PersonLikeReq(orderParam, PageParam(pageNum = currentPage), usersLifeFilter))
            .enqueue(object : RetrofitCallback<VideoData>() {
                override fun onSuccess(data: VideoData?) {
                    data?.let {
                        // Same paging rules as getMyVideos: an empty refresh keeps the empty view,
                        // and an empty load-more steps currentPage back.
                        if ((it.dataList?.size ?: 0) > 0) {
                            list.addAll(data.dataList!!)
                            adapter?.notifyDataSetChanged()
                        }else {
                            if (isRferesh) return@let
                            currentPage--
                            ToastUtils.toast(activity,"没有更多数据了")
                        }

                    }
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    if (!isRferesh) {
                        currentPage--
                    }
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                    // Unlike getMyVideos, this toast also shows the error code.
                    ToastUtils.toast(activity, "$code $errMsg")
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoData(data: MyVideoUpdate) {
        // autoRefresh goes through onRefresh, so the list is cleared and reloaded from page 1.
        if (data.update) {
            refresh.autoRefresh()
        }
    }

    /**
     * 视频删除后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoFragment1Focus(data : DeleteFragment1FocusVideoBean) {
        // Reloading from page 1 drops the deleted video from the list.
        if(data.isDelete) {
            refresh.autoRefresh()
        }
    }

    /**
     * 视频删除后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoWatchVideoController(data : DeleteWatchVideoControllerFocusVideoBean) {
        // Same reload as the handler above, for the second deletion event type.
        if(data.isDelete) {
            refresh.autoRefresh()
        }
    }
}
