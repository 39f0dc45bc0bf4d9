/*
 * Shows a paged list of videos of one of three kinds, picked by type (MY_VIDEO, MY_LIKE,
 * MY_COLLECT), in a RecyclerView inside a SmartRefreshLayout. initData builds a CreationAdapter
 * over the shared list and starts an automatic refresh. The refresh listener resets or advances
 * currentPage and calls getClassData, which fills the filter for the current type and sends one of
 * two requests. Both request callbacks append results to the list the adapter shows and close the
 * refresh and load-more indicators. EventBus messages about updated or deleted videos start a new
 * refresh, and item clicks open WatchVideoController on the whole list.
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
class CollectVideoFragment : BaseLazyFragment() {

    /**
     * Created in initData; until then it is null and the safe calls made on it do nothing.
     */
    var adapter: CreationAdapter? = null
    /**
     * Defaults to MY_COLLECT; getClassData switches on it, and any other value sends no request at
     * all.
     */
    var type: MyVideo = MyVideo.MY_COLLECT
    /**
     * The adapter holds this same instance, so every addAll or clear here must be followed by
     * notifyDataSetChanged before the RecyclerView shows it.
     */
    var list: ArrayList<Video> = ArrayList()
    /**
     * Left empty, it is replaced by the logged-in user's id on the first getClassData call; the
     * click handler compares it with that id to decide whether items with status 0 may be opened.
     */
    var userId:String = ""
    /**
     * 1-based page number sent with each request; load-more advances it before the request, and
     * the callbacks step it back when that page fails or comes back empty.
     */
    var currentPage = 1
    /**
     * A shared field read when a response arrives, so it reflects the most recent gesture rather
     * than the one that started that request.
     */
    var isRferesh = true
    /**
     * Filled only in the MY_VIDEO branch of getClassData.
     */
    var videoFilter = VideoFilterList1()
    /**
     * Reused for MY_LIKE and MY_COLLECT; only status and userid are rewritten before each
     * personLike call.
     */
    var usersLifeFilter = UsersLifeFilter()


    override fun initView() = View.inflate(activity, R.layout.fragment4_creation, null)

    override fun initData() {

        adapter =
            CreationAdapter(list, type)

        // The empty view also appears right after a refresh clears the list, before the response
        // lands.
        adapter!!.setEmptyView(emptyView)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Called last because it triggers autoRefresh, whose callbacks fill the list through the
        // adapter created above.
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Viewing one's own list opens any item; for another user's list, an item with
                // status 0 shows a toast instead of opening.
                if(userId == SPUtils.userID){
                    // The whole list and the tapped index are passed, so the player starts at that
                    // item and can move through the others.
                    activity?.startActivity<WatchVideoController>("videos" to list,"startPosition" to position)
                }else{
                    if (list[position].status == 0) {
                        ToastUtils.toast(context, "视频审核未通过")
                    } else {
                        activity?.startActivity<WatchVideoController>(
                            "videos" to list,
                            "startPosition" to position
                        )
                    }
                }
            }

        })
    }


    fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Example: at page 2 this asks for page 3; if page 3 comes back empty, the
                    // callback returns currentPage to 2, so the next load-more asks for page 3
                    // again.
                    currentPage++
                    isRferesh = false
                    getClassData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clearing before the request leaves the list empty while the refresh runs,
                    // and it stays empty if the refresh fails.
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    currentPage = 1
                    isRferesh = true
                    getClassData()
                }
            })
        // Starts the first load as a pull-to-refresh, which runs onRefresh above with page 1.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    fun getClassData() {
        if(TextUtils.isEmpty(userId)){
            userId = SPUtils.userID
        }
        when (type) {
            MyVideo.MY_VIDEO -> {//我的视频
                videoFilter.userid = userId
                videoFilter.everyoneSee = null
                videoFilter.videostatus = 1
                videoFilter.status = null
                videoFilter.nowUserId = SPUtils.userID
                getMyVideos()

            }
            MyVideo.MY_LIKE -> {//我的喜欢
                // The MY_LIKE and MY_COLLECT requests differ only in this status value (3 here, 2
                // below); both query the logged-in user, not userId.
                usersLifeFilter.status = 3
                usersLifeFilter.userid = SPUtils.userID
                getOtherVideos()
            }
            MyVideo.MY_COLLECT -> {//我的收藏
                usersLifeFilter.status = 2
                usersLifeFilter.userid = SPUtils.userID
                getOtherVideos()
            }
            else -> {}
        }
    }

    fun getMyVideos() {
        // Sends userId, the logged-in user's id and the current page; results go into list in the
        // same way as in getOtherVideos.
        HttpUtils.retrofit.getVideosPersonal(VideoReq(userId, SPUtils.userID, currentPage)).enqueue(object : RetrofitCallback<VideoData>() {

            override fun onSuccess(data: VideoData?) {
                if (data != null) {
                    // A missing or empty dataList during a refresh leaves the list empty with no
                    // message; during load-more it undoes the page increment and shows a toast.
                    if (data.dataList != null && data.dataList.size > 0) {
                        list.addAll(data.dataList)
                        adapter?.notifyDataSetChanged()

                    } else if (!isRferesh) {
                        currentPage--
                        ToastUtils.toast(activity, "没有更多数据了")
                    }
                }
                // Both indicators are closed because this one callback serves refresh and
                // load-more alike.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // A failed refresh stays on page 1; a failed load-more steps back, so the same
                // page is asked for next time.
                if (!isRferesh) {
                    currentPage--
                }
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                ToastUtils.toast(activity, errMsg.toString())
            }

        })

    }

    fun getOtherVideos() {
        // Paging goes through PageParam with currentPage, and usersLifeFilter carries the status
        // and user set in getClassData.
        HttpUtils.retrofit.personLike(PersonLikeReq(orderParam, PageParam(pageNum = currentPage), usersLifeFilter))
            .enqueue(object : RetrofitCallback<VideoData>() {

                override fun onSuccess(data: VideoData?) {
                    if (data != null) {
                        if (data.dataList != null && data.dataList.size > 0) {
                            list.addAll(data.dataList)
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
                    ToastUtils.toast(activity, "$code $errMsg")
                }

            })

    }

    /**
     * This and the next two subscribers answer an update or delete message by running the refresh
     * again, which clears the list and reloads from page 1; messages with the flag false are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoData(data: MyVideoUpdate) {
        if (data.update){
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoFragment1Focus(data: DeleteFragment1FocusVideoBean){
        if (data.isDelete){
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoWatchVideoController(data: DeleteWatchVideoControllerFocusVideoBean){
        if (data.isDelete){
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }

}
