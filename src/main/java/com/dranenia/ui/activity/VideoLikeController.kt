/*
 * Shows a paged, pull-to-refresh list of videos for one user and opens the player on a tapped
 * item. initData sets up the header and builds the adapter over the shared list, then initRefresh
 * starts an automatic refresh. Every refresh or load-more goes through getClassData, which fills a
 * filter according to type and enqueues one of two requests. Both callbacks append to list and
 * move currentPage back when a load-more brings nothing or fails, so the page count matches what
 * is shown. Subscribed EventBus events re-run the refresh on the main thread.
 */
package com.dranenia.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.dranenia.ui.adapter.CreationAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class VideoLikeController :BaseController(){

    /**
     * Null until initView runs; the item-click listener in initListener is attached only if the
     * adapter already exists at that point.
     */
    var adapter:CreationAdapter?=null
    /**
     * Selects the branch in getClassData; with the default MY_LIKE the data comes from
     * getOtherVideos.
     */
    var type=MyVideo.MY_LIKE
    /**
     * One instance is shared by the adapter, both request callbacks and the item click, which
     * hands the whole list to WatchVideoController; refresh clears it in place rather than
     * replacing it.
     */
    var list:ArrayList<Video> = arrayListOf()
    /**
     * Empty means not set; getClassData then fills it with the logged-in user's id, after which
     * the item-click check treats the list as that user's own.
     */
    private var userId=""
    fun setUserId(userId:String){
        this.userId=userId
    }
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun getUserId():String{
        return userId
    }
    /**
     * Page number sent with the next request. Example: a load-more moves it from 2 to 3; if page 3
     * comes back empty, the callback sets it back to 2, so the next load-more asks for page 3
     * again.
     */
    var currentPage=1
    /**
     * True for a refresh and false for a load-more; only a load-more moves currentPage back on an
     * empty or failed result.
     */
    var isRferesh=true
    var videoFilter=VideoFilterList1()
    var usersLifeFilter=UsersLifeFilter()

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<TextView>(R.id.tv_title)!!.text=resources.getString(R.string.tab_like)
        findViewById<ImageView>(R.id.iv_left)!!.setImageResource(R.mipmap.back_to_previous)
        initHeaderMargin()
        initView()
    }
    /**
     * Pushes the header down by the status bar height by rewriting its ConstraintLayout params and
     * assigning them back to the view.
     */
    fun initHeaderMargin(){
        val container = findViewById<View>(R.id.header)
        val layoutParams = container.layoutParams
                ?: throw  NullPointerException("null cannot be cast to non-null type androidx.constraintlayout.widget.ConstraintLayout.LayoutParams")
        val constraintParams: ConstraintLayout.LayoutParams =
            layoutParams as ConstraintLayout.LayoutParams
        constraintParams.startToStart = com.umeng.R.id.root
        constraintParams.topToTop = com.umeng.R.id.root
        constraintParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header)!!.layoutParams = constraintParams
    }

    /**
     * The adapter is created before initRefresh, because autoRefresh leads to callbacks that
     * notify it.
     */
    fun initView(){
        adapter= CreationAdapter(list,type)
        adapter?.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.rv)!!.adapter=adapter
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left)!!.setOnClickListener {
            finish()
        }
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Only an item with status 0 in another user's list is blocked with a toast; in
                // the user's own list every item opens.
                if(getUserId()!=SPUtils.userID&&list[position].status==0){
                    ToastUtils.toast(this@VideoLikeController,"视频审核未通过")
                }else{
                    // Passes the full list and the tapped index, so the player starts at that item
                    // within the same sequence.
                    startActivity<WatchVideoController>("videos" to list,"startPosition" to position)
                }
            }
        })
    }

    fun initRefresh(){
        findViewById<SmartRefreshLayout>(R.id.refresh)!!.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage++
                isRferesh=false
                getClassData()
            }

            // Clearing first keeps page 1 results from being appended after stale items.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh=true
                getClassData()
            }
        })
        // Triggers onRefresh, which makes the first request for this screen.
        findViewById<SmartRefreshLayout>(R.id.refresh)!!.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_like
    }

    fun getClassData(){
        // Falls back to the logged-in user when no user was set before loading.
        if(TextUtils.isEmpty(userId)){
            userId= SPUtils.userID
        }
        when(type){
            MyVideo.MY_VIDEO->{
                videoFilter.userid=userId   //要查看谁的视频或者喜欢
                videoFilter.everyoneSee=null
                videoFilter.videostatus=1
                videoFilter.status=null
                videoFilter.nowUserId=SPUtils.userID //正在看的用户的id
                getMyVideos()
            }
            MyVideo.MY_LIKE->{
                // MY_LIKE sends status 3 and MY_COLLECT sends status 2, both for the logged-in
                // user; the viewed userId is not sent on this path.
                usersLifeFilter.status=3
                usersLifeFilter.userid=SPUtils.userID
                getOtherVideos()
            }
            MyVideo.MY_COLLECT->{
                usersLifeFilter.status=2
                usersLifeFilter.userid=SPUtils.userID
                getOtherVideos()
            }
            else -> {}
        }
    }
    fun getMyVideos(){
        // Sends the viewed user's id, the logged-in user's id and the current page.
        HttpUtils.retrofit.getVideosPersonal(VideoReq(getUserId(),SPUtils.userID,currentPage)).
            enqueue(object : RetrofitCallback<VideoData>() {
                override fun onSuccess(data: VideoData?) {
                    if (data != null) {
                        if (data.dataList != null && data.dataList.size > 0) {
                            list.addAll(data.dataList)
                            adapter?.notifyDataSetChanged()
                        } else if(!isRferesh){
                            currentPage--
                            ToastUtils.toast(this@VideoLikeController, "没有更多数据了")
                        }
                    }
                    // Both finish calls run, so whichever indicator is active stops, including
                    // when data is null.
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // After a failed refresh currentPage stays 1; after a failed load-more it goes
                    // back to the last page that loaded.
                    if(!isRferesh){
                        currentPage--
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                    ToastUtils.toast(this@VideoLikeController,errMsg)
                }
            })
    }
    fun getOtherVideos(){
        // Sends the current page together with orderParam and the usersLifeFilter set in
        // getClassData.
        HttpUtils.retrofit.personLike(PersonLikeReq(pageParam = PageParam(pageNum = currentPage),orderParam = orderParam,usersLifeFilter = usersLifeFilter)).
            enqueue(object : RetrofitCallback<VideoData>() {
                override fun onSuccess(data: VideoData?) {
                    if (data != null) {
                        if (data.dataList != null && data.dataList.size > 0) {
                            list.addAll(data.dataList)
                            adapter?.notifyDataSetChanged()
                        } else if(!isRferesh){
                            currentPage--
                            ToastUtils.toast(this@VideoLikeController, "没有更多数据了")
                        }
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    if(!isRferesh){
                        currentPage--
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                    // Unlike getMyVideos, this toast shows the error code in front of the message.
                    ToastUtils.toast(this@VideoLikeController,"${code} ${errMsg}")
                }
            })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data:String){

    }
    /**
     * autoRefresh goes through onRefresh, so an update flagged true reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoData(data:MyVideoUpdate){
        if(data.update) {
            findViewById<SmartRefreshLayout>(R.id.refresh)!!.autoRefresh()
        }
    }
    /**
     * A delete event reloads from page 1 so the removed video drops out of the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoFragment1Focus(data:DeleteFragment1FocusVideoBean){
        if(data.isDelete) {
            findViewById<SmartRefreshLayout>(R.id.refresh)!!.autoRefresh()
        }
    }
    /**
     * Same reload as above, for deletions reported from the player screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoWatchVideoController(data:DeleteWatchVideoControllerFocusVideoBean){
        if(data.isDelete){
            findViewById<SmartRefreshLayout>(R.id.refresh)!!.autoRefresh()
        }
    }
}
