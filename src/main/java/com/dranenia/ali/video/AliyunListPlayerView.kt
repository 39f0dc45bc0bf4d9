/*
 * Runs a paged vertical video feed: a RecyclerView laid out by PagerLayoutManager shows one Video
 * per page, and one shared AliListPlayer plays whichever page is selected. The player's
 * TextureView container is moved into that item's root_view. Page callbacks drive startPlay and
 * stopPlay, and they call loadMore once fewer than DEFAULT_PRELOAD_NUMBER items remain ahead.
 * setData and addMoreData register each videourl with the player under the item's uuid and add the
 * rows to the adapter in the same order. Item taps and double taps run the follow, like, comment
 * and share actions for logged-in users and otherwise show the login sheet. initDialog must run
 * before any click reaches manager or commentDialog.
 */
package com.dranenia.ali.video

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.aliyun.player.AliListPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.source.StsInfo
import com.luck.picture.lib.tools.DoubleUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.bean.MyUserCount
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.bean.TransData
import com.dranenia.bean.TransType
import com.dranenia.bean.UpdateFragment1FocusTransNumBean
import com.dranenia.dialog.CommentBSDialog
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.TransBSDialog
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.LikeReq
import com.dranenia.http.LikeRsp
import com.dranenia.http.UsersLife
import com.dranenia.http.Video
import com.dranenia.ui.activity.OtherHomeController
import com.dranenia.utils.AnimUtils
import com.dranenia.utils.ClickUtils
import com.dranenia.utils.NumberUtils.Companion.toWan
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils

import java.util.Random

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Every constructor body calls initVideoView after all property initializers have run, so list,
 * the adapter fields and DEFAULT_PRELOAD_NUMBER are already set when the player and views are
 * built.
 */
class AliyunListPlayerView : FrameLayout {
    /**
     * Set by initDialog and used as a prefix for the fragment tags of the comment and share
     * sheets.
     */
    var from = ""
    /**
     * Set only in initDialog, so any click branch that shows a sheet before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var manager: FragmentManager

    constructor(context: Context) : super(context) {
        initVideoView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initVideoView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initVideoView()
    }

    /**
     * Built in initListPlayerView and fed every touch on the player container.
     */
    private var mGestureDetector: GestureDetector? = null

    /**
     * Preload threshold: with 10 items and position 8, 10 - 8 = 2 < 3, so the next page is
     * requested.
     */
    private val DEFAULT_PRELOAD_NUMBER = 3
    /**
     * The single player for every page; startPlay switches it between sources by uuid instead of
     * creating new players.
     */
    private var mAliListPlayer: AliListPlayer? = null
    private var mListPlayerTextureView: TextureView? = null
    /**
     * Held so the previous Surface can be released when a new texture arrives, and again in
     * destroy.
     */
    private var mListPlayerSurface: Surface? = null
    /**
     * Holds the TextureView and the play icon; startPlay and stopPlay move it between item views.
     */
    private var mListPlayerContainer: View? = null
    lateinit var commentDialog: CommentBSDialog
    var loginDialog: LoginBSDialog? = null
    var transDialog: TransBSDialog? = null


    private var mRefreshView: AlivcSwipeRefreshLayout? = null
    private var mRefreshTextView: TextView? = null
    /**
     * Builds the share, comment and login sheets and stores from and manager for later show calls.
     */
    fun initDialog(from: String, manager: FragmentManager) {
        transDialog = TransBSDialog(
            TransData(
                TransType.TransVideo, null, null,
                null, from, null, null
            )
        )
        commentDialog =
            CommentBSDialog(from, object : CommentBSDialog.UpdateCommentListener {
                override fun updateComment(count: Int) {
                    // Writes to curPosition, not a clicked position, because the comment sheet is
                    // always opened for the current video.
                    adapter?.getViewByPosition(rv, curPosition, R.id.tv_comment)?.let {
                        (it as TextView).text=count.toWan()

                    }

                }
            })
        this.manager = manager
        this.from = from
        loginDialog = LoginBSDialog(context)
    }

    /**
     * Host callback for full reloads and next pages. The loading flags are cleared only by setData
     * and addMoreData.
     */
    private var onRefreshDataListener: OnRefreshDataListener? = null
    private var mPlayIconImageView: ImageView? = null
    private var mPagerLayoutManager: PagerLayoutManager? = null
    internal var rv: RecyclerViewEmptySupport? = null
    /**
     * Keeps loadMore from firing again while a request is pending. setData clears it, and so does
     * addMoreData with a non-null page.
     */
    private var mIsLoadingData = false
    /**
     * While true, a prepared source is not auto-started and startPlay skips moveTo.
     */
    private var mIsOnBackground = false
    /**
     * Set by addMoreData on a null or short page; after that no loadMore is triggered until
     * setData resets it.
     */
    private var isEnd = false
    var mIsPause = false

    /**
     * Index of the page currently playing. The comment and share handlers and the first-frame
     * listener read it.
     */
    internal var curPosition = 0
    /**
     * Position last stopped by onPageRelease, -1 otherwise; it lets onPageSelected restart a page
     * it would otherwise skip as already current.
     */
    private var mLastStopPosition = -1
    /**
     * Indexed by adapter position in the click handlers, in like and in deleteVideo, so it must
     * stay in step with the adapter rows and with the order of URLs added to the player.
     */
    internal var list: ArrayList<Video> = arrayListOf()

    private var adapter: AliyunRecyclerViewAdapter? = null

    /**
     * The order matters: the pager layout manager must exist before initRecyclerView assigns it,
     * and the adapter exists only after initRecyclerView. The color scheme set here runs after the
     * one in initRecyclerView, so it replaces it.
     */
    private fun initVideoView() {
        initListPlayer()
        initListPlayerView()
        initPagerLayoutManager()
        initRecyclerView()
        initAdapterClickListener()
        mRefreshView?.setColorSchemeResources(
            R.color.text_black, R.color.text_black,
            R.color.text_black
        )

    }
    /**
     * True when the current video is liked (favorite == 0). A double tap sends a like only when
     * this is false, so a double tap never removes a like.
     */
    var tempLike: Boolean = false
    var tempFocus = false
    private fun initAdapterClickListener() {
        // Dispatches by child view id. position is the tapped row, which may differ from
        // curPosition.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_add_focus -> {
                    if (SPUtils.isLogin()) {

                        focus(position, tempFocus)
                    } else {
                        loginDialog?.show(manager, "PlayerViewBSDialog")
                    }

                }

                R.id.iv_head -> {
                    if (SPUtils.isLogin()) {
                        // Opens OtherHomeController with the tapped row's userid as otherId.
                        context?.startActivity<OtherHomeController>(("otherId" to list[position].userid))
                    } else {
                        loginDialog?.show(manager, "PlayerViewBSDialog")
                    }

                }
                // These views only prompt for login; a logged-in tap does nothing here.
                R.id.ll_music, R.id.tv_author, R.id.tv_follow, R.id.tv_music -> {
                    if (!SPUtils.isLogin()) {
                        loginDialog?.show(manager, "PlayerViewBSDialog")
                    }
                }
                R.id.tv_comment -> {
                    if (SPUtils.isLogin()) {
                        // Throttles repeated taps so the same sheet is not shown twice in quick
                        // succession.
                        if (!DoubleUtils.isFastDoubleClick()){
                            commentDialog.show(manager, from + "commentDialog")
                            // The sheet is loaded with the current video, not the tapped row.
                            commentDialog.setVideoData(
                                list[curPosition]
                            )
                        }
                    } else {
                        loginDialog?.show(manager, "PlayerViewBSDialog")
                    }
                }
                R.id.tv_like -> {

                    // The throttle is checked before login, so fast repeat taps are dropped even
                    // when logged out.
                    if(!ClickUtils.isFastDoubleClick()){
                        if (SPUtils.isLogin()) {
                            like(position)
                        } else {
                            loginDialog?.show(manager, "PlayerViewBSDialog")
                        }
                    }
                }
                R.id.tv_trans -> {
                    if (SPUtils.isLogin()) {
                        if (!DoubleUtils.isFastDoubleClick()){
                            transDialog?.show(manager, from + "transDialog")

                            // Gives the share sheet the tapped row, its index and two callbacks
                            // that update that row in list.
                            transDialog?.setUservideo(
                                list[position],
                                position,
                                object : TransBSDialog.TransVideoListener {
                                    // This position parameter shadows the outer one and is the
                                    // index the sheet reports back. A true collectResult sets
                                    // collect to 0, a false one to 1.
                                    override fun collect(position: Int, collectResult: Boolean) {
                                        if (collectResult) {
                                            list[position].collect = 0
                                        } else {
                                            list[position].collect = 1
                                        }

                                    }

                                },
                                object : UMShareListener {
                                    // On success the row's forwardnum goes up by one and the tap
                                    // target's tv_trans shows it formatted by toWan.
                                    override fun onResult(p0: SHARE_MEDIA?) {
                                        list[position].apply {
                                            forwardnum++

                                            ToastUtils.toast(context, "分享成功")
                                            (adapter?.getViewByPosition(
                                                rv,
                                                position,
                                                R.id.tv_trans
                                            ) as TextView).text =
                                                forwardnum.toWan()

                                        }

                                    }

                                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                        ToastUtils.toast(context, "分享失败")
                                    }

                                    override fun onCancel(p0: SHARE_MEDIA?) {
                                        ToastUtils.toast(context, "取消分享")
                                    }

                                    override fun onStart(p0: SHARE_MEDIA?) {

                                    }
                                }

                            )
                        }
                    } else {
                        loginDialog?.show(manager, "PlayerViewBSDialog")
                    }
                }
            }
        }
    }

    /**
     * Creates the player and hooks its callbacks. The callbacks read mIsPause, mIsOnBackground, rv
     * and curPosition, so they see the state at the time each event fires.
     */
    private fun initListPlayer() {
        mAliListPlayer = AliPlayerFactory.createAliListPlayer(context)
        // 循环列表的循环播放必须设置的
        mAliListPlayer?.isLoop = true
        // 列表播放的预加载个数设置
        mAliListPlayer?.setPreloadCount(2)
        // 设置后播放器stop会同时进行清屏
        val config = mAliListPlayer?.getConfig()
        // The changed config is written back through the config setter on the next line.
        config?.let {
            it.mClearFrameWhenStop = true
        }
        mAliListPlayer?.config = config
        // 播放器prepared消息回调
        mAliListPlayer?.setOnPreparedListener {
            // A source prepared while the view is paused or in the background waits for resumePlay
            // instead of starting.
            if (!mIsPause && !mIsOnBackground)
                mAliListPlayer?.start()
        }
        // 视频首帧渲染成功
        mAliListPlayer?.setOnRenderingStartListener {
            // Hides the cover image of the current page once real frames are drawn; onPageRelease
            // shows it again.
            if (rv != null) {
                (adapter?.getViewByPosition(rv, curPosition, R.id.img_thumb) as ImageView)
                    .visibility = View.GONE
            }
        }
        // 播放器播放消息事件回调
        mAliListPlayer?.setOnInfoListener { }
        // 播放器播放错误回调
        mAliListPlayer?.setOnErrorListener { errorInfo ->
            ToastUtils.toast(
                context,
                errorInfo.msg
            )
        }
    }

    /**
     * Inflates the player container once; the same container and TextureView are reused for every
     * page.
     */
    private fun initListPlayerView() {
        mListPlayerContainer =
            View.inflate(context, R.layout.layout_list_player_view, null)
        mPlayIconImageView = mListPlayerContainer?.findViewById(
            R.id.iv_play_icon
        )
        mListPlayerTextureView = mListPlayerContainer?.findViewById(
            R.id.list_player_textureview
        )
        // Not opaque: where no frame is drawn the item's dark background shows through, so the
        // white author, text and counts over the video stay readable.
        mListPlayerTextureView?.isOpaque = false
        mListPlayerTextureView?.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surfaceTexture: SurfaceTexture,
                    width: Int, height: Int
                ) {
                    // A new Surface wraps each available texture. redraw repaints the current
                    // frame onto it. The previous Surface is released.
                    val sf = Surface(surfaceTexture)
                    if (mAliListPlayer != null) {
                        mAliListPlayer?.setSurface(sf)
                        mAliListPlayer?.redraw()
                    }
                    // The player is moved to the new Surface before the old one is released.
                    mListPlayerSurface?.release()
                    mListPlayerSurface = sf
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int, height: Int
                ) {
                    // Repaints the current frame at the new size.
                    if (mAliListPlayer != null) {
                        mAliListPlayer?.redraw()
                    }
                }

                override fun onSurfaceTextureDestroyed(
                    surface: SurfaceTexture
                ): Boolean {
                    // Returning true lets the TextureView release its SurfaceTexture. The Surface
                    // wrapper stays in mListPlayerSurface until the next texture or destroy.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }

        // A single tap toggles pause, and a double tap shows a heart and may like.
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Fires only once the tap is known not to be part of a double tap, so a double tap
                // never also pauses.
                onPauseClick()
                return true
            }

            override fun onDoubleTap(e: MotionEvent?): Boolean {
                e?.let {
                    // The heart animation always plays; the like request goes out only when the
                    // current video is not yet liked.
                    addLikeView(it)
                    if (!tempLike){
                        like(curPosition)
                    }

                }


                return true
            }


            override fun onDown(e: MotionEvent): Boolean {
                // Returning true on down is needed for the detector to go on to report taps and
                // double taps.
                return true
            }


        })

        // Consumes every touch that reaches the container, so taps on the video never pass to
        // views beneath it.
        mListPlayerContainer?.setOnTouchListener { view, event ->
            mGestureDetector?.onTouchEvent(event)
            true
        }
    }

    /**
     * Inflates straight into this FrameLayout and wires the refresh controls, layout manager,
     * empty view and adapter.
     */
    private fun initRecyclerView() {
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.layout_list_player_recyclerview, this, true)
        rv = rootView.findViewById(R.id.list_player_recyclerview)
        mRefreshView = rootView.findViewById(R.id.refresh_view)
        mRefreshTextView = rootView.findViewById(R.id.tv_refresh)
        mRefreshView?.setColorSchemeColors(
            Color.YELLOW,
            Color.GREEN, Color.BLUE, Color.RED
        )
        // Marks loading before calling the host, so a page selection during the refresh does not
        // also call loadMore.
        mRefreshView?.setOnRefreshListener {
            if (onRefreshDataListener != null) {
                mIsLoadingData = true
                onRefreshDataListener?.onRefresh()
            }
        }
        // The refresh text starts the spinner by hand, then takes the same path as a swipe
        // refresh.
        mRefreshTextView?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (mRefreshView != null) {
                    mRefreshView?.isRefreshing = true
                }
                if (onRefreshDataListener != null) {
                    mIsLoadingData = true
                    onRefreshDataListener?.onRefresh()
                }
            }
        })
        rv?.setHasFixedSize(true)
        // Relies on initPagerLayoutManager having run first; otherwise this would set a null
        // layout manager.
        rv?.layoutManager = mPagerLayoutManager

        // Shown by RecyclerViewEmptySupport when the list has no rows.
        rv?.setEmptyView(rootView.findViewById(R.id.rl_empty_view))


        adapter = AliyunRecyclerViewAdapter(list)
        rv?.adapter = adapter

    }

    /**
     * Both steps are guarded, so a second call neither replaces the manager nor adds another
     * listener.
     */
    private fun initPagerLayoutManager() {
        if (mPagerLayoutManager == null) {
            mPagerLayoutManager = PagerLayoutManager(context)
            mPagerLayoutManager?.setItemPrefetchEnabled(true)
        }
        if (mPagerLayoutManager?.viewPagerListenerIsNull() == true) {
            mPagerLayoutManager?.setOnViewPagerListener(object : OnViewPagerListener {
                override fun onInitComplete() {
                    // Falls back to 0 if the manager is null. If no item is visible (-1),
                    // curPosition keeps its old value.
                    var index = mPagerLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    if (index != -1) {
                        curPosition = index
                    }
                    val itemCount = adapter?.itemCount ?: 0
                    // With 3 items and index 1, 3 - 1 = 2 < 3, so the second page is requested at
                    // once.
                    if (itemCount - index < DEFAULT_PRELOAD_NUMBER && !mIsLoadingData && !isEnd) {
                        mIsLoadingData = true
                        loadMore()
                    }
                    startPlay(curPosition)
                    // Unlike onPageSelected, this checks that curPosition is in range before
                    // reading favorite.
                    tempLike = curPosition in list.indices && list[curPosition].favorite == 0
                    mLastStopPosition = -1
                }

                override fun onPageRelease(isNext: Boolean, position: Int,v:View) {
                    // Only releasing the page that is playing stops the player. It records the
                    // position and shows that page's cover again.
                    if (curPosition == position) {

                        mLastStopPosition = position
                        stopPlay()
                        (adapter?.getViewByPosition(rv, position, R.id.img_thumb) as ImageView)
                            .visibility = View.VISIBLE
                    }
                }

                override fun onPageSelected(position: Int, bottom: Boolean, v: View) {
                    // Skips a repeat selection of the page already playing. If the user drags page
                    // 4 away and back, onPageRelease sets mLastStopPosition to 4, so page 4 is
                    // restarted.
                    if (curPosition == position && mLastStopPosition != position) {
                        return
                    }
                    val itemCount = adapter?.itemCount  ?: 0
                    // On the last row the toast appears only once isEnd says no further pages
                    // exist.
                    if (itemCount == position + 1) {
                        if (isEnd) {
                            ToastUtils.toast(
                                context,
                                context.resources.getString(R.string.alivc_player_tip_last_video)
                            )
                        }
                    }
                    // Same threshold as onInitComplete: with 10 rows, selecting position 8 leaves
                    // 2 ahead and requests more.
                    if (itemCount - position < DEFAULT_PRELOAD_NUMBER && !mIsLoadingData && !isEnd) {
                        mIsLoadingData = true
                        loadMore()
                    }
                    // startPlay runs before curPosition is updated.
                    startPlay(position)
                    curPosition = position
                    // favorite 0 means liked, so tempLike follows the selected video.
                    if (list[position].favorite == 0) {
                        tempLike = true
                    } else {
                        tempLike = false
                    }
                }
            })
        }
    }

    // 加载更多数据
    private fun loadMore() {
        // Without a host listener, paging silently does nothing.
        if (onRefreshDataListener == null) {
            return
        }
        onRefreshDataListener?.onLoadMore()
    }

    // 开始播放第N个视频
    private fun startPlay(index: Int) {
        // An out-of-range index returns before the pause state or the container is touched.
        if (index < 0 || index >= list.size) {
            return
        }
        mIsPause = false
        mPlayIconImageView?.visibility = View.GONE
        // 添加渲染view
        val rootViewHolder = adapter?.getViewByPosition(rv, index, R.id.root_view)

        // The container is detached from its previous item first; a View with a parent cannot be
        // added to another one.
        val parent = mListPlayerContainer?.parent
        if (parent != null && parent is FrameLayout) {
            parent.removeView(mListPlayerContainer)
        }

        if (rootViewHolder != null) {
            (rootViewHolder as FrameLayout).addView(mListPlayerContainer, 0)
        }
        // In the background the container is still moved, but the player is not switched to the
        // new source.
        if (!mIsOnBackground) {
            moveTo(list[index].uuid)

        }

    }

    /**
     * Toggles on mIsPause alone, so it also resumes after a background pause.
     */
    fun onPauseClick() {
        if (mIsPause) {
            resumePlay()
        } else {
            pausePlay()
        }
    }

    /**
     * Switches the player to the source added under this uid by addUrl or addVid.
     */
    fun moveTo(uuid: String?) {
        if (mAliListPlayer == null || mAliListPlayer == null) {
            return
        }
        mAliListPlayer?.moveTo(uuid)
    }

    /**
     * Same as moveTo(uuid) but passes StsInfo with the switch.
     */
    fun moveTo(uuid: String?, stsInfo: StsInfo?) {
        if (mAliListPlayer == null || mAliListPlayer == null) {
            return
        }
        mAliListPlayer?.moveTo(uuid, stsInfo)
    }

    /**
     * Only updates the index; no scrolling or playback happens.
     */
    fun setPosition(position: Int) {
        curPosition = position
    }

    /**
     * Scrolls the list, then attaches the player container and plays that position.
     */
    fun moveTo(position: Int) {
        if (mAliListPlayer == null) {
            return
        }
        rv?.scrollToPosition(position)

        startPlay(position)
    }

    /**
     * Registers a video id with the player under randomUUID, the key later passed to moveTo.
     */
    fun addVid(videoId: String?, randomUUID: String?) {
        if (mAliListPlayer == null || mAliListPlayer == null) {
            return
        }
        mAliListPlayer?.addVid(videoId, randomUUID)
    }

    /**
     * Registers a URL under uid. setData and addMoreData use each item's uuid, which startPlay
     * later passes to moveTo.
     */
    fun addUrl(url: String?, uid: String?) {
        if (mAliListPlayer == null) {
            return
        }
        mAliListPlayer?.addUrl(url, uid)
    }
    /**
     * Page size used to detect the end: a page of 7 with pageSize 10 sets isEnd, and a page of 10
     * does not.
     */
    var pageSize =10
    /**
     * 设置视频列表
     *
     * @param videoListBeanItems 视频信息列表
     */
    fun setData(videoListBeanItems: List<Video>?) {
        // Flags and spinner are reset even when the data turns out to be null.
        isEnd = false
        mIsLoadingData = false
        if (mRefreshView?.isRefreshing == true) {
            mRefreshView?.isRefreshing = false
        }
        // With null data the existing rows and player sources stay as they are.
        if (adapter == null || videoListBeanItems == null) {
            return
        }
        // Player sources and rows are both cleared, so the re-added URLs and rows start from index
        // 0 in the same order.
        mAliListPlayer?.clear()
        list.clear()
        adapter?.notifyDataSetChanged()
        for (i in videoListBeanItems.indices) {
            val item = videoListBeanItems[i]
            // Each URL is keyed by the item's uuid, which startPlay passes to moveTo.
            addUrl(item.videourl, item.uuid)
        }
        adapter?.addData(
                videoListBeanItems
        )
    }

    /**
     * 添加更多数据
     *
     * @param videoListBeanItems 视频信息列表
     */
    fun addMoreData(videoListBeanItems: List<Video>?) {
        // A null page or one with fewer than pageSize items sets isEnd. A null page returns
        // here, a short page is still added. From then on loadMore is no longer triggered until
        // setData resets isEnd.
        if (videoListBeanItems == null)
        {isEnd = true
            hideRefresh()
            return
        }

        // With pageSize 10, a page of 10 leaves isEnd false and a page of 9 sets it.
        isEnd = videoListBeanItems.size <pageSize
        mIsLoadingData = false
        // Without an adapter the page is dropped and the spinner is left running.
        if (adapter == null) {
            return
        }
        for (i in videoListBeanItems.indices) {
            val item = videoListBeanItems[i]
            // Sources are appended in page order, matching the rows added next.
            addUrl(item?.videourl, item?.uuid)
        }
        adapter?.addData(
                videoListBeanItems
        )

        hideRefresh()
    }

    /**
     * Shows the spinner without calling the host.
     */
    fun showRefresh() {
        if (mRefreshView == null || mRefreshView == null) {
            return
        }
        mRefreshView?.isRefreshing = true

    }

    fun hideRefresh() {
        if (mRefreshView == null || mRefreshView == null) {
            return
        }
        mRefreshView?.isRefreshing = false

    }

    // 停止播放
    private fun stopPlay() {
        // Detaches the container, stops the player and unhooks its Surface. When startPlay
        // reattaches the container, the TextureView can report a new texture, which sets a new
        // Surface.
        val parent = mListPlayerContainer?.parent
        if (parent is FrameLayout) {

            parent.removeView(mListPlayerContainer)
        }
        mAliListPlayer?.stop()
        mAliListPlayer?.setSurface(null)
    }

    // 处理后台事件
    fun setOnBackground(isOnBackground: Boolean) {
        // Coming back to the foreground always resumes and clears mIsPause, even if the user had
        // paused before leaving.
        mIsOnBackground = isOnBackground
        if (isOnBackground) {
            pausePlay()
        } else {
            resumePlay()
        }
    }

    /**
     * 暂停视频播放
     */
    fun pausePlay() {
        // Shows the play icon as the paused indicator.
        mIsPause = true
        mPlayIconImageView?.visibility = View.VISIBLE
        mAliListPlayer?.pause()
    }

    /**
     * 继续视频播放
     */
    fun resumePlay() {
        // Starts the player directly; any source switch skipped in the background is not redone
        // here.
        mIsPause = false
        mPlayIconImageView?.visibility = View.GONE
        mAliListPlayer?.start()
    }

    /**
     * 销毁操作
     */
    fun destroy() {
        // Stops, then releases the player, then releases the Surface kept for the TextureView.
        if (mAliListPlayer != null) {
            mAliListPlayer?.stop()
            mAliListPlayer?.release()
        }
        mListPlayerSurface?.release()
        mListPlayerSurface = null
    }

    /**
     * 自动刷新
     */
    fun autoRefresh() {
        // Unlike the swipe path, this neither sets mIsLoadingData nor shows the spinner.
        if (onRefreshDataListener != null) {
            onRefreshDataListener?.onRefresh()
        }
    }

    /**
     * 设置刷新数据监听器
     *
     * @param onRefreshDataListener 监听器
     */
    fun setOnRefreshDataListener(onRefreshDataListener: OnRefreshDataListener?) {
        this.onRefreshDataListener = onRefreshDataListener
    }

    /**
     * Sends a follow request for the row's userid with the current user's id. On success it hides
     * that row's follow button and posts MyUserCount(true); failures are ignored.
     */
    private fun focus(position: Int, tempFocus: Boolean) {

        context?.let {
            HttpUtils.addFocus(
                    it,
                    FocusReq(
                            list[position].userid, 1,
                            SPUtils.getUserID()
                    ),

                    object : HttpUtils.SuccessOrFailListener {
                        override fun onSuccess(data: String) {
                            adapter?.getViewByPosition(rv, position, R.id.iv_add_focus)?.let {
                                it.visibility = View.GONE
                            }
                            EventBus.getDefault().post(MyUserCount(true))


                        }

                        override fun onFail() {
                        }
                    }
            )
        }
    }

    /**
     * Sends the row's current state (0 liked, 1 not liked) and lets the server reply decide the
     * new state. tvLike is looked up before the request, so it is the view bound at call time.
     */
    fun like(position: Int) {
        val tvLike: TextView? = adapter?.getViewByPosition(rv, position, R.id.tv_like) as? TextView
        val temp = if (list[position].favorite == 0) 0 else 1
        //未赞1
        context?.let {
            HttpUtils.like(it, LikeReq(
                    UsersLife("3",
                            SPUtils.getUserID(),
                            list[position].id,
                            null,
                            temp,
                            null)),
                    object :HttpUtils.SuccessOrFailListener2{
                        override fun onSuccess(data: LikeRsp) {
                            // A reply containing that text is treated as an unlike: favorite
                            // becomes 1, the white icon shows and tempLike is cleared. Any other
                            // reply marks the row liked.
                            if (data.resultStr.contains("取消")){
                                list[position].favorite = 1
                                tvLike?.let{
                                    it.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(R.mipmap.like_white120),null,null)
                                }
                                tempLike  = false
                            }else{
                                list[position].favorite = 0
                                tvLike?.let{
                                    it.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(R.mipmap.like_red120),null,null)
                                }
                                tempLike  = true
                            }
                            tvLike?.let{
                                // Shows the raw followNum from the reply, not a toWan-formatted
                                // value like the other counts.
                                it.text = data.followNum.toString()
                            }

                            // Tells other screens that like counts changed.
                            EventBus.getDefault().post(MyVideoUpdate(true))
                        }

                        override fun onFail() {

                        }
                    }
            )
        }
    }

    /**
     * Moves the player to a neighbour before removing the row: deleting row 3 of 5 switches to row
     * 2, deleting row 0 of 5 to row 1, and deleting the only row switches nothing. The player's
     * registered URLs are left unchanged.
     */
    fun deleteVideo(position: Int) {
        list.apply {
            if (position == 0 && size>1){
                mAliListPlayer?.moveTo(get(position+1).uuid)
            }else if (position > 0){
                mAliListPlayer?.moveTo(get(position-1).uuid)
            }
            removeAt(position)
            adapter?.notifyItemRemoved(position)
        }
    }

    /**
     * Updates the share count shown on the current page from an outside event.
     */
    fun transLocal(data: UpdateFragment1FocusTransNumBean) {
        (adapter?.getViewByPosition(rv, curPosition, R.id.tv_trans) as? TextView)?.text = data.num.toWan()

    }
    /**
     * Side length of the heart image, in pixels.
     */
    private val likeViewSize = 330
    /**
     * One of these three tilts is picked at random for each heart.
     */
    private val  angles = intArrayOf(-30, 0, 30);
    fun addLikeView(e: MotionEvent) {
        val img = ImageView(context)
        img.setImageResource(R.mipmap.ic_like)
        addView(img)
        var layoutParams =
            LayoutParams(likeViewSize,likeViewSize)
        // Centres the heart on the tap horizontally and puts its bottom at the tap: a tap at (500,
        // 800) gives margins 335 and 470.
        layoutParams.leftMargin = e.x.toInt() - likeViewSize / 2
        layoutParams.topMargin = e.y.toInt() - likeViewSize
        img.layoutParams = layoutParams

        playAnim(img)
    }


    /**
     * 执行点赞的动画
     */
    private fun playAnim(img: View) {
        val set = AnimationSet(true)
        // Random tilt for each heart, so repeated double taps do not look identical.
        val rotate: Int = angles[Random().nextInt(angles.size)]
        set.addAnimation(AnimUtils.rotateAnim(0, 0, rotate.toFloat()))
         //弹出效果
        set.addAnimation(AnimUtils.scaleAnim(100, 2f, 1f, 0))
        set.addAnimation(AnimUtils.alphaAnim(0f, 1f, 100, 0))
         //消失效果
        set.addAnimation(AnimUtils.scaleAnim(500, 1f, 1.8f, 300))
        set.addAnimation(AnimUtils.alphaAnim(1f, 0f, 500, 300))
         //上移
        set.addAnimation(AnimUtils.translationAnim(500, 0f, 0f, 0f, -400f, 300))
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Removal is posted to the next message, so the view is not detached during the
                // callback that ends its own animation.
                val handler = Handler()
                handler.post { removeView(img) }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        img.startAnimation(set)
    }

    /**
     * setData or a non-null addMoreData must answer each onRefresh or onLoadMore call; until then
     * mIsLoadingData stays set and no further page is requested.
     */
    interface OnRefreshDataListener {
        fun onRefresh();

        fun onLoadMore();
    }


}
