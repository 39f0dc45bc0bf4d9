/*
 * Shows a paged feed of local-life posts for one category id, with pull-to-refresh, load-more,
 * inline video playback, follow, like and share actions, and counters kept in step by EventBus
 * events. A refresh or load-more calls getClassData, whose reply either fills the cleared list or
 * is appended through the adapter, and the page number is rolled back if a load-more fails. Click
 * handlers read rows from list by adapter position and store the tapped row in tempPosition and
 * its author in targetUserId. The share dialog, the share result callback and the count events
 * later act on those stored values rather than on a fresh click. initListener relies on initData
 * having already built adapter and mLayoutManager, because its adapter calls are null-safe no-ops
 * otherwise and the scroll callbacks read the lateinit layout manager.
 */
package com.dranenia.ui.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.ali.jzutils.AutoPlayUtils
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.CommentType
import com.dranenia.bean.DataBean
import com.dranenia.bean.LocalLifeLocation
import com.dranenia.bean.SHARE
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.bean.UpdateLocalLife
import com.dranenia.bean.UpdateLocalLifeFocusStatus
import com.dranenia.bean.UpdateLocalLifeFragmentCommentNumBean
import com.dranenia.bean.UpdateLocalLifeFragmentTransNumBean
import com.dranenia.bean.UpdateLocalLifeFragmentZanNumBean
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.dialog.ShareDialog
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.LocalLife
import com.dranenia.http.LocalLifeListReq
import com.dranenia.http.LocalLifeListRsp
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.ZanData
import com.dranenia.ui.activity.LifeDetailController
import com.dranenia.ui.activity.OtherHomeController
import com.dranenia.ui.adapter.LocalLifeAdapter
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_locallife.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 本地生活
 */
@BindEventBus
class LocalLifeFragment : BaseLazyFragment {
    /**
     * Built in initData over list; every use goes through ?. so calls made before then do nothing.
     */
    var adapter: LocalLifeAdapter? = null
    var loginDialog: LoginBSDialog? = null
    var shareDialog: ShareDialog? = null
    var shareListener: UMShareListener? = null
    var shareData: DataBean? = null
    var tempFocusStatus = false

    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * The detach listener stops playback only when this is true and the detached row equals
     * playPosition.
     */
    var isPlaying = false
    var coverImage: ImageView? = null
    var jzvd: Jzvd? = null
    var playImage: ImageView? = null

    /**
     * Rows of the feed, indexed by the adapter positions passed to the click handlers; cleared on
     * every pull-to-refresh.
     */
    var list = ArrayList<LocalLife>()
    /**
     * One-based page sent with each request; raised before a load-more request and lowered again
     * if that request fails.
     */
    var currentPage = 1

    //当前是否是下拉刷新
    var isRferesh = true
    /**
     * Seeded from SPUtils in initData and replaced by LocalLifeLocation events before they trigger
     * a refresh.
     */
    var location = ""
    var title = ""
    /**
     * Category id sent with every list request; stays "1" unless the two-argument constructor
     * supplies one.
     */
    var classTypeId = "1"
    /**
     * Row of the most recent child click; the share dialog, the share result and the count events
     * all act on this row, whatever row the user is looking at when they arrive.
     */
    var tempPosition = 0
    var targetUserId = ""
    /**
     * -1 means no row is chosen for playback; startPlay sets it and stopPlay resets it.
     */
    var playPosition = -1


    constructor() : super()
    constructor(title: String) : super() {
        this.title = title
    }

    constructor(title: String, id: String) : super() {
        this.title = title
        this.classTypeId = id
    }

    /**
     * Inflated with no parent; the synthetic references such as rv, refresh and tv_no_data resolve
     * against this view once it is returned.
     */
    override fun initView(): View? {
        val view = View.inflate(context, R.layout.fragment_locallife, null)

        return view
    }


    override fun initData() {


        // Runs before the adapter exists; if autoRefresh fires onRefresh at once, its adapter?.
        // call does nothing and the loaded rows still go into list.
        initRefresh()

        adapter = LocalLifeAdapter(list)
        tv_no_data?.text = "暂无数据"
        adapter?.emptyView = emptyView
        mLayoutManager = LinearLayoutManager(context)
        rv.layoutManager = mLayoutManager
        rv.adapter = adapter

        // Read once here; only the LocalLifeLocation event changes it afterwards.
        location = SPUtils.localLifeLocation
        loginDialog = LoginBSDialog(activity as Context)

        //分享监听
        shareListener = object : UMShareListener {
            override fun onResult(p0: SHARE_MEDIA?) {
                trans(tempPosition)
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }
        }

        context?.let {

            // Created once with an empty DataBean; each branch takes the real content from
            // list[tempPosition] when the user picks a target.
            shareDialog = ShareDialog(it, DataBean("", "", ""), object : ShareDialog.ShareListener {
                override fun share(shareType: SHARE) {

                    when (shareType) {

                        //微信朋友圈
                        SHARE.WX_CIRCLE -> {
                            // The four platform branches differ only in the SHARE_MEDIA value; all
                            // report back through shareListener.
                            ShareUtils.shareUmengUrl(
                                context,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                TransDataBean(null, list[tempPosition]),
                                TRANS.TRANS_LIFE,
                                shareListener
                            )
                        }
                        //微信好友
                        SHARE.WX_FRIEND -> {
                            ShareUtils.shareUmengUrl(
                                context,
                                SHARE_MEDIA.WEIXIN,
                                TransDataBean(null, list[tempPosition]),
                                TRANS.TRANS_LIFE,
                                shareListener
                            )
                        }
                        SHARE.QQ -> {
                            ShareUtils.shareUmengUrl(
                                context,
                                SHARE_MEDIA.QQ,
                                TransDataBean(null, list[tempPosition]),
                                TRANS.TRANS_LIFE,
                                shareListener
                            )
                        }
                        SHARE.SINA -> {
                            ShareUtils.shareUmengUrl(
                                context,
                                SHARE_MEDIA.SINA,
                                TransDataBean(null, list[tempPosition]),
                                TRANS.TRANS_LIFE,
                                shareListener
                            )
                        }
                        // Sending by private letter bypasses shareListener, so trans is not called
                        // and the share count is not updated from here.
                        SHARE.PRIVATE_LETTER_FRIEND -> {
                            val dialog = PrivateLetterBSDialog()
                            dialog.setPrivateTransLocalLifeData(list[tempPosition])
                            dialog.show(childFragmentManager, "shareDialogLocalLifeFragment")
                            dialog.setPrivateTransLocalLifeData(list[tempPosition])

                        }
                    }


                }

            })
        }


    }

    /**
     * Stops every player when the fragment leaves the foreground, so no video keeps sounding in
     * the background.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun initListener() {
        super.initListener()
        rv.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // Stops the video only when the row leaving the window is the one chosen for playback
            // and isPlaying is set.
            override fun onChildViewDetachedFromWindow(view: View) {
                val layoutPosition = rv.getChildAdapterPosition(view)
                if (playPosition == layoutPosition && isPlaying) {
                    stopPlay(layoutPosition)
                }
            }
        })

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling settles, AutoPlayUtils is given the visible range and the player
                // view id to choose a video to play.
                if (newState === RecyclerView.SCROLL_STATE_IDLE) {

                    AutoPlayUtils.onScrollPlayVideo(
                        rv,
                        R.id.jzvd,
                        mLayoutManager.findFirstVisibleItemPosition(),
                        mLayoutManager.findLastVisibleItemPosition()
                    )
                }
            }


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.logD("rv:distance=$dy")
                // Any vertical movement hands the visible range to AutoPlayUtils for releasing
                // players; purely horizontal scrolls are ignored.
                if (dy != 0) {
                    AutoPlayUtils.onScrollReleaseAllVideos(
                        mLayoutManager.findFirstVisibleItemPosition(),
                        mLayoutManager.findLastVisibleItemPosition(), 0.2f
                    )
                }
            }

        })

        // Opens the detail screen first, then records the row's follow state and author so a later
        // UpdateLocalLifeFocusStatus event can target that author.
        adapter?.setOnItemClickListener { adapter, view, position ->

            context?.let {

                it.startActivity<LifeDetailController>(
                    "otherUserId" to list[position].userid,
                    "lifeId" to list[position].id
                )
            }

            tempFocusStatus = (list[position].follow == 1)
            targetUserId = list[position].userid ?: ""

        }

        // tempPosition and targetUserId are stored before the branch runs, so the share dialog and
        // later events see this row.
        adapter?.setOnItemChildClickListener { a, v, p ->

            tempPosition = p
            targetUserId = list[tempPosition].userid ?: ""

            when (v.id) {

                //关注
                R.id.tv_follow -> {
                    if (!SPUtils.isLogin) {
                        loginDialog?.show(childFragmentManager, "LoginBSDialogLocalLifeFragment")
                    } else {
                        val req = FocusReq()
                        req.userid = SPUtils.getUserID()
                        req.followid = list[p].userid
                        // Asks for the opposite of the current state: status 1 follows an author
                        // not yet followed, 0 unfollows one who is.
                        if (list[p].follow != 1) {
                            req.status = 1
                        } else {
                            req.status = 0
                        }
                        HttpUtils.addFocus(activity!!, req, object : HttpUtils.SuccessOrFailListener {
                            override fun onSuccess(data: String) {

                                //添加关注成功后需要更改已关注状态
                                if (data.contains("取消")) {
                                    for (i in 0 until list.size) {
                                        if (list[i].userid.equals(req.followid)) {
                                            list[i].follow = 0
                                        }
                                    }
                                } else {
                                    for (i in 0 until list.size) {
                                        if (list[i].userid.equals(req.followid)) {
                                            list[i].follow = 1
                                        }
                                    }
                                }
                                adapter?.notifyDataSetChanged()
                            }

                            override fun onFail() {

                            }
                        })
                    }
                }
                //点赞
                R.id.tv_zan -> {
                    zan(p)
                }
                //转发
                R.id.tv_trans ->
                    shareDialog?.show()

                //进入个人主页
                R.id.iv_head -> {
                    context?.startActivity<OtherHomeController>("otherId" to list[p].userid )
                }

                //进入详情页
                R.id.tv_content -> {
                    context?.startActivity<LifeDetailController>(
                        "otherUserId" to list[p].userid,
                        "lifeId" to list[p].id,
                        "videoUrl" to list[p].videourl
                    )
                }
                //进入详情页=>评论
                R.id.tv_comment -> {
                    context?.startActivity<LifeDetailController>(
                        "otherUserId" to list[p].userid,
                        "lifeId" to list[p].id,
                        "videoUrl" to list[p].videourl
                    )
                }

            }

        }
    }

    //播放视频
    private fun startPlay(startPosition: Int, lastPosition: Int) {
        // Only positions strictly between the bounds are checked: for 2..6 that is 3, 4 and 5, and
        // the first video row (imageOrVideo == 2) not already chosen becomes playPosition with its
        // cover and play icons hidden.
        if (startPosition > lastPosition) {
            return
        }
        var i = startPosition
        while (i <= lastPosition) {
            if (i > startPosition && i < lastPosition) {
                if (list[i].imageOrVideo == 2 && playPosition != i) {
                    playPosition = i
                    coverImage =
                        adapter?.getViewByPosition(
                            rv,
                            i,
                            R.id.iv_video_bg
                        ) as ImageView
                    playImage =
                        adapter?.getViewByPosition(rv, i, R.id.iv_play) as ImageView
                    coverImage?.visibility = View.GONE
                    playImage?.visibility = View.GONE
                    return
                }
            }
            if (i == lastPosition) {
                break
            }
            ++i
        }
    }

    //停止播放视频
    private fun stopPlay(position: Int) {
        // Brings back the icons hidden by startPlay and clears the playback state before looking
        // at the player.
        coverImage?.visibility = View.VISIBLE
        playImage?.visibility = View.VISIBLE
        isPlaying = false
        playPosition = -1
        jzvd =
            adapter?.getViewByPosition(rv, position, R.id.jzvd) as Jzvd
        // Players are released only when this row's player holds the URL that Jzvd is currently
        // playing and the current player's screen is not 1.
        if (jzvd != null && Jzvd.CURRENT_JZVD != null
            && jzvd!!.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)
        ) {
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                Jzvd.releaseAllVideos()
            }
        }
    }


    fun zan(position: Int) {
        // Sends the current state, 1 if already liked and 0 if not; the reply text decides what
        // state the row ends up in.
        val zanState = if (list[position].iszan == true) 1 else 0
        HttpUtils.getRetrofit().zanNew(
            SPUtils.getUserID(),
            list[position].id ?: "",
            CommentType.TYPE_LOCAL_LIFE_COMMENT.value, zanState
        )
            .enqueue(object : RetrofitCallback<ZanData>() {
                override fun onSuccess(data: ZanData?) {

                    // Null when the row is off screen; then only the list entry changes and the
                    // icon and count are not touched.
                    val view = adapter?.getViewByPosition(rv, position, R.id.tv_zan) as? TextView
                    // "取消" means the like was removed: gray icon, iszan false. "重复" keeps the row
                    // liked and shows the server text. Any other reply means liked: green icon.
                    if (data?.returnStr?.contains("取消") == true) {
                        view?.setCompoundDrawablesWithIntrinsicBounds(
                            resources.getDrawable(R.mipmap.zan_gray,null),
                            null,
                            null,
                            null
                        );
                        list[position].iszan = false
                    } else {
                        if (data?.returnStr?.contains("重复") == true) {

                            list[position].iszan = true
                            ToastUtils.toast(
                                context,
                                data?.returnStr
                            )
                        } else {
                            list[position].iszan = true
                            view?.setCompoundDrawablesWithIntrinsicBounds(
                                resources.getDrawable(R.mipmap.zan_green,null),
                                null,
                                null,
                                null
                            );
                        }
                    }
                    // Shows the server's like count for every outcome.
                    view?.text = data?.fabulousnum.toString()
                }

                override fun onFailure(code: Int, errMsg: String) {

                }

            })
    }


    /**
     * Records a completed share for the row and shows the returned follownum as that row's share
     * count.
     */
    private fun trans(position: Int) {

        HttpUtils.getRetrofit()
            .transNew(
                SPUtils.getUserID(), list[position].id ?: "",
                CommentType.TYPE_LOCAL_LIFE_COMMENT.value
            ).enqueue(object : RetrofitCallback<ZanData>() {
                override fun onSuccess(data: ZanData?) {
                    // Returns without change when the row's view is not on screen.
                    val view = adapter?.getViewByPosition(rv, position, R.id.tv_trans) as? TextView ?: return
                    view.text = data?.follownum.toString()
                }

                override fun onFailure(code: Int, errMsg: String) {

                }

            })

    }


    /**
     * 初始化下拉刷新
     */
    fun initRefresh() {

        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Rows are cleared before the request, so the list stays empty until the reply
                // arrives or the request fails.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData(classTypeId)

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request; onFailure lowers it again.
                currentPage++
                isRferesh = false
                getClassData(classTypeId)
            }
        })
        // Triggers onRefresh, which loads page 1 for classTypeId.
        refresh.autoRefresh()
    }

    /**
     * 根据分类获取数据
     */
    fun getClassData(id: String) {
        // Each request carries the user id, currentPage and the given category id; isRferesh
        // decides how the reply is merged.
        HttpUtils.getRetrofit()
            .listLocalLifeByCategoryId(LocalLifeListReq(SPUtils.getUserID(), currentPage, id))
            .enqueue(object : RetrofitCallback<LocalLifeListRsp>() {
                override fun onSuccess(data: LocalLifeListRsp?) {
                    if (data?.dataList != null) {
                        val dataList = data?.dataList!!

                        // A refresh fills the cleared list and redraws everything; a load-more
                        // appends through the adapter instead.
                        if (isRferesh) {
                            list.addAll(dataList)
                            adapter?.notifyDataSetChanged()
                        } else {
                            adapter?.addData(dataList)
                        }
                    }

                    // Both are finished whichever mode was running, including when the reply has
                    // no data.
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {

                    // Only a failed load-more rolls back: a failed page 3 sets the page to 2, so
                    // the next load-more asks for 3 again.
                    if (!isRferesh) {
                        currentPage--
                    }
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                }

            })
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFocusStatus(data: UpdateLocalLifeFocusStatus) {
        if (data.isFocus) {
            for (i in 0 until list.size) {
                if (list[i].userid.equals(targetUserId)) {
                    list[i].follow = 1
                }
            }
        } else {
            for (i in 0 until list.size) {
                if (list[i].userid.equals(targetUserId)) {
                    list[i].follow = 0
                }
            }
        }

        adapter?.notifyDataSetChanged()

    }

    /**
     * 更新本地生活数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLocalLifeLocation(data: LocalLifeLocation) {

        // A null location keeps the previous value, but the refresh runs either way.
        if (data.location != null) {
            location = data.location!!
        }
        refresh.autoRefresh()
    }


    /**
     * 更新本地生活数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLocalData(data: UpdateLocalLife) {

        // Reloads only when the event's flag is set.
        if (data.update) {
            refresh.autoRefresh()

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePositionCommentNum(data: UpdateLocalLifeFragmentCommentNumBean?) {
        // Stores the count on the row at tempPosition, redraws that row, and also writes the
        // number straight into its comment view if that view is on screen.
        if (data != null && data.num != null) {
            val num = data.num?.toInt()
            list[tempPosition].commentnum = num!!
            adapter?.notifyItemChanged(tempPosition)
            val view = adapter?.getViewByPosition(rv, tempPosition, R.id.tv_comment) as? TextView ?: return
            view.text = num.toString()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getTransNum(data: UpdateLocalLifeFragmentTransNumBean) {
        // Changes only the visible share count of the tempPosition row; the list entry itself is
        // left unchanged.
        if (data.num != null) {
            val num = data?.num!!.toInt()
            val view = adapter?.getViewByPosition(rv, tempPosition, R.id.tv_trans) as? TextView ?: return
            view.text = num.toString()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getZanNum(data: UpdateLocalLifeFragmentZanNumBean) {
        if (data.num != null) {
            // Changes only the visible like count of the tempPosition row; nothing is stored on
            // the list entry.
            val num = data?.num!!.toInt()
            val view = adapter?.getViewByPosition(rv, tempPosition, R.id.tv_zan) as? TextView ?: return
            view.text = num.toString()
        }
    }

}
