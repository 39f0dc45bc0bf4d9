/*
 * Plays one live stream through an AliPlayer drawn on surfaceView, joins the room's IM group for
 * live chat, and fills four data-backed tab panels plus an empty one with chat history, shops,
 * videos and other rooms to switch to. initData reads the Live extra first, because nearly every
 * later step keys off mainLive and its id. A 5-second Timer polls the viewer and like counts. IM
 * callbacks push chat entries to index 0 of list. Tapping a room in tab 5 swaps the player's
 * source while mainLive stays the room to return to. The lifecycle overrides pause, restart and
 * release the player, the background MediaPlayer, the timer and the group membership.
 */
package com.dranenia.ui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.UrlSource
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.App
import com.dranenia.R
import com.dranenia.bean.ChatEntry
import com.dranenia.bean.DataBean
import com.dranenia.bean.LivePullMore
import com.dranenia.bean.SHARELive
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.dialog.AnchorDialog
import com.dranenia.dialog.LiveReportBSDialog
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.MoreLive24RoomDialog
import com.dranenia.dialog.MoreLiveRoomDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.dialog.ShareLiveDialog
import com.dranenia.http.AnchorLiveStreamingRsp
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.IDReq
import com.dranenia.http.IMBean
import com.dranenia.http.Live
import com.dranenia.http.LiveStatisticsReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.ShopAll
import com.dranenia.http.Video
import com.dranenia.tim.IMCallback
import com.dranenia.tim.IMManager
import com.dranenia.ui.ConstantData
import com.dranenia.ui.adapter.ChatAdapter
import com.dranenia.ui.adapter.ImageHorAdapter
import com.dranenia.ui.adapter.LiveChangeAdapter
import com.dranenia.ui.adapter.LiveVideoAdapter
import com.dranenia.ui.adapter.ShopLiveAdapter
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.TaobaoUtils
import com.dranenia.utils.ToastUtils

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import kotlinx.android.synthetic.main.activity_live_pull24tab.*

import org.jetbrains.anko.startActivity

/**
 * 直播（反向引流）入口
 */
class LivePull24TabController : BaseController(){

    //拉流播放器
    var aliyunVodPlayer: AliPlayer? = null

    /**
     * Set when initData starts; onDestroy subtracts it from the current time to get the whole
     * seconds spent in the room.
     */
    lateinit var beginDate: Date
    /**
     * Created in initTimer and cancelled in onDestroy. Being lateinit, onDestroy throws if
     * initData never reached initTimer.
     */
    lateinit var timer: Timer

    /**
     * Shown when a user who is not logged in taps or focuses et_send.
     */
    var loginDialog: LoginBSDialog? = null
    /**
     * The "more" menu; its callback handles share, clear-screen and report.
     */
    var dialog: MoreLive24RoomDialog? = null
    /**
     * Opened from iv_head; its callbacks report, toggle the follow state or open
     * OtherHomeController for the anchor.
     */
    var homeDialog: AnchorDialog?=null
    /**
     * Group members shown as avatars in rv_head; the list is replaced wholesale on each
     * getGroupMemberList callback.
     */
    var headers = arrayListOf<V2TIMGroupMemberInfo>()
    var headerAdapter: ImageHorAdapter? = null
    /**
     * Built once from the original room id in initData and passed to every counter request.
     * onDestroy sets its time field just before addLiveOnlineTime, so switching rooms does not
     * change what the counters report against.
     */
    lateinit var liveStatisticsReq: LiveStatisticsReq

    /**
     * leftEnterAnimation slides the welcome banner in and bottomEnterAnimation does the same for
     * tv_top_news; both then chain into alphaAnimation (see initAnimator).
     */
    lateinit var leftEnterAnimation: Animation
    lateinit var bottomEnterAnimation: Animation
    lateinit var alphaAnimation: AlphaAnimation

    var animShowRecommend: TranslateAnimation? = null

    /**
     * Chat entries with the newest at index 0, matching the reversed layout set up in initChat.
     */
    val list = arrayListOf<ChatEntry>()
    //群id
    var mainLiveId = ""
    /**
     * Filled in initData from selectstreamid only when the room's ismixstream is non-zero.
     */
    var mainSmallLiveId = ""
    var adapter: ChatAdapter? = null
    var smallLayoutParams: ConstraintLayout.LayoutParams? = null
    var bigLayoutParams: ConstraintLayout.LayoutParams? = null

    /**
     * Created lazily by getMusic and then reused for every room's background music.
     */
    var mediaPlayer:MediaPlayer?=null
    /**
     * True only between onPrepared and the next reset in getMusic. onResume and onRestart start
     * music only when it is set, because MediaPlayer.start before preparation finishes is an
     * illegal state.
     */
    private var isMusicPrepared = false

    /**
     * Backs the tab 3 shop list; it is cleared on every pull-to-refresh, and item clicks index it
     * by position.
     */
    var shopList =  arrayListOf<ShopAll>()
    /**
     * Backs the tab 4 video list; it is cleared on refresh, refilled by getLiveVideo and indexed
     * by item clicks.
     */
    var videoList = arrayListOf<Video>()
    var adapterShop:ShopLiveAdapter?=null
    var adapterChangeLive:LiveChangeAdapter?=null
    var adapterVideo:LiveVideoAdapter?=null

    var emptyShopView: View?=null
    var emptyVideoView: View?=null

     /**
      * The room passed in the intent. It stays fixed while selectId follows the switched room, and
      * tv_back_original_live switches back to it.
      */
     var mainLive: Live? = null//反向引流
     /**
      * Rooms offered in tab 5; the same instance is wrapped by adapterChangeLive, so it is only
      * cleared and refilled, never reassigned.
      */
     var listChangeLive = arrayListOf<Live>()//切换直播间数据
     var choosePosition = 0
     /**
      * Compared with mainLiveId in changeSelectLiveData to decide whether the back-to-original
      * button shows.
      */
     var selectId = ""//当前直播间id
     var smallSelectId = ""
     var isChange = true
    //循环查找小屏幕
    var isNeedLoopSearchSmallScreen = true

    var explainShopId = ""
    var recommendShopId = ""
    /**
     * Tracks whether tv_introduce is shown; tapping tv_live_title flips it and swaps the arrow
     * drawable.
     */
    var isOpenIntroduce = true

    /**
     * Runs when the activity object is constructed, so the native library is loaded before
     * initLivePull creates the player.
     */
    init {
        System.loadLibrary("RtsSDK")//加载so库
    }

    override fun getLayoutId(): Int =  R.layout.activity_live_pull24tab

    /**
     * Order matters here. initAnimator runs before initIM and initLivePull, whose callbacks start
     * the lateinit animations. initChat runs before initTab1, whose history request notifies the
     * chat adapter. getChangeLive runs before initTab5 creates adapterChangeLive, so its notify
     * calls are skipped, but the later adapter wraps the same listChangeLive and shows whatever
     * has arrived.
     */
    override fun initData() {
        super.initData()
        // Dismissed in the player's onPrepared, so it covers the time until the first frame can
        // start.
        loading?.show()
        loginDialog = LoginBSDialog(this)
        beginDate = Date()

        //保活
        keepAlive()

        //直播信息
        intent.getParcelableExtra<Live>("live")?.let {
            mainLive = it
            tv_name.text = it.username
        }
        // With no id in the extra, reportLiveID, mainLiveId and selectId keep their previous
        // values, which are "" for mainLiveId and selectId.
        mainLive?.id?.let {
            ConstantData.reportLiveID = it
            mainLiveId = it
            selectId = it
        }
        getLiveUserStatus(mainLive?.id)
        //-----------------   埋点  --------------
        LogUtils.logD("live:"+mainLive?.id)
        // The request object is created before initTimer and the counter calls below, which all
        // read it.
        liveStatisticsReq = LiveStatisticsReq(mainLive?.id)
        // iv_bg shows the cover image until the player's onPrepared hides it.
        GlideUtils.loadImage1(this,mainLive?.imageurl,iv_bg)
        //----------------------------------------

        initFocus()
        initDialog()

        //设置状态栏字体颜色
        setStatusBarColorDarkText(true)
        //设置顶部通栏
        initHeaderMargin()

        initView()

        initHeader()

        getFocusStatus()

        initAnimator()

        initIM()

        initChat()

        initLivePull()

        //混流时记录小屏流id
        if (mainLive?.ismixstream != 0){
            // Only a mixed-stream room records a small-screen stream id; for other rooms
            // mainSmallLiveId stays "".
            mainLive?.selectstreamid?.let {
                mainSmallLiveId = it
            }
        }

        //定时器，每5秒向服务端请求一次数据
        initTimer()

        //初始化埋点
        addLiveCount()
        // Paired with realPeopleLiveCountDelete in onDestroy.
        realPeopleLiveCountAdd()

        // Loads tab 5 rooms relative to the original room; the tab 5 click listener calls it again
        // with the chosen room.
        getChangeLive(mainLiveId)
    
        getVideo(mainLive?.videoId)

        getMusic(mainLive?.musicUrl)

        initLiveRoomData(mainLive)

        initTab1()

        initTab2()

        initTab3()

        initTab4()

        initTab5()


    }


    /**
     * Clears the chat at once, then appends the server's recent messages in the order returned.
     * Each one shows only the text of its first MsgBody element, and messages with an empty
     * MsgBody are skipped. Live messages that arrive in the meantime are inserted at index 0 ahead
     * of them. A null id leaves the chat untouched, and a failed request leaves it empty.
     */
    fun getRenectIMMessage(liveId:String?){
        if (liveId!=null){
            //清空数据
            list.clear()
            adapter?.notifyDataSetChanged()
            HttpUtils.retrofit.getRecentIM(liveId).enqueue(object :RetrofitCallback<IMBean>(){
                override fun onSuccess(data: IMBean?) {
                    data?.let {
                        // An empty or null RspMsgList skips the notify; the list was already
                        // cleared and notified above.
                        if (it.RspMsgList!=null&&it.RspMsgList.size>0){
                            it.RspMsgList?.forEach { item->
                                if (item.MsgBody.size>0){
                                    val entry = ChatEntry(item.NickName,item.MsgBody[0].MsgContent.Text)
                                    list.add(entry)
                                }
                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {

                }
            })
        }

    }

    /**
     * Tab 1 shows the chat of the original room; changeSelectLiveData reloads it for other rooms.
     */
    fun initTab1(){
        getRenectIMMessage(mainLiveId)
    }

    fun initTab2(){}


    fun initTab3(){
        // The empty view is inflated without a parent; the adapter shows it while shopList has no
        // items.
        emptyShopView = LayoutInflater.from(this).inflate(R.layout.layout_no_shop, null)
        adapterShop = ShopLiveAdapter(shopList)
        adapterShop?.setEmptyView(emptyShopView)
        rv_tab3.adapter = adapterShop
        initTab3Refersh()
    }

    /**
     * Each refresh clears the shop list and its display before requesting, so repeated refreshes
     * never duplicate items. autoRefresh runs the first load.
     */
    fun initTab3Refersh(){
        refresh_tab3.setOnMultiPurposeListener(object :
            SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                shopList.clear()
                adapterShop?.notifyDataSetChanged()
                getLiveShop(mainLiveId)
            }
        })

        refresh_tab3.autoRefresh()

        // The click uses shopList by position, so it relies on the adapter showing the same items
        // in the same order as shopList.
        adapterShop?.setOnItemClickListener { adapter, view, position ->
            TaobaoUtils.goDetail(this,shopList[position])
        }
    }

    fun initTab4(){
        emptyVideoView = LayoutInflater.from(this).inflate(R.layout.layout_no_video, null)
        adapterVideo = LiveVideoAdapter(videoList)
        adapterVideo?.setEmptyView(emptyVideoView)
        rv_tab4.adapter = adapterVideo
        initTab4Refersh()

        // Opens VideoController with only the URL of the tapped video.
        adapterVideo?.setOnItemClickListener { adapter, view, position ->
            startActivity<VideoController>("videoUrl" to videoList[position].videourl)
        }
    }

    /**
     * Same pattern as tab 3: onRefresh clears videoList, then getLiveVideo appends the fresh
     * result, and autoRefresh triggers the first load.
     */
    fun initTab4Refersh(){
        refresh_tab4.setOnMultiPurposeListener(object :
            SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                videoList.clear()
                adapterVideo?.notifyDataSetChanged()
                getLiveVideo(mainLiveId)
            }
        })

        refresh_tab4.autoRefresh()
    }

    /**
     * Appends to videoList, which onRefresh has just cleared. finishRefresh is called on both
     * success and failure, so the spinner always stops; a null body just leaves the list empty.
     */
    fun getLiveVideo(id:String){
        HttpUtils.retrofit.getLiveVideo(id).enqueue(object :RetrofitCallback<List<Video>>(){
            override fun onSuccess(data: List<Video>?) {
                data?.let {
                    videoList.addAll(it)
                    adapterVideo?.notifyDataSetChanged()
                }
                refresh_tab4.finishRefresh()
            }

            override fun onFailure(code: Int, errMsg: String) {
               refresh_tab4.finishRefresh()
               ToastUtils.toast(this@LivePull24TabController,errMsg)
            }
        })
    }


    /**
     * Items are added through adapterShop.addData rather than shopList directly; finishRefresh
     * runs on both outcomes.
     */
    fun getLiveShop(id:String){
        HttpUtils.retrofit.getLiveShop(id).enqueue(object :RetrofitCallback<List<ShopAll>>(){
            override fun onSuccess(data: List<ShopAll>?) {
                data?.let {
                    adapterShop?.addData(it)
                }
                refresh_tab3.finishRefresh()
            }

            override fun onFailure(code: Int, errMsg: String) {
                refresh_tab3.finishRefresh()
                ToastUtils.toast(this@LivePull24TabController,errMsg)
            }
        })
    }




    /**
     * The click switches the player, chat, video entry and music to the tapped room, then reloads
     * tab 5 relative to that room.
     */
    fun initTab5(){
        adapterChangeLive = LiveChangeAdapter(listChangeLive)
        adapterChangeLive?.setEmptyView(emptyView)
        rv_tab5.adapter = adapterChangeLive

        adapterChangeLive?.setOnItemClickListener { adapter, view, position ->
            val liveBean = listChangeLive[position]
            //切换标准流的数据
            changeSelectLiveData(liveBean)
            //获取视频
            getVideo(liveBean.videoId)
            //获取音乐
            getMusic(liveBean.musicUrl)
            //是否循环查找小屏流
            if (liveBean.ismixstream != 0){
                // Mixed-stream rooms turn the small-screen loop flag on; all others turn it off.
                isNeedLoopSearchSmallScreen = true
            }else{
                isNeedLoopSearchSmallScreen = false
            }
            //获取切换直播间的列表
            getChangeLive(liveBean.id)
        }
    }

    fun getChangeLive(id:String?){
        // The list is emptied at once and the adapter is notified, then refilled when a non-empty
        // result arrives.
        listChangeLive.clear()
        adapterChangeLive?.notifyDataSetChanged()
        // Filled only when dataList is non-empty; a failure or an empty result leaves tab 5 empty
        // and shows the adapter's empty view.
        HttpUtils.retrofit.getAnchorSwitchStream(id).enqueue(object :
            RetrofitCallback<AnchorLiveStreamingRsp>() {
            override fun onSuccess(data: AnchorLiveStreamingRsp?) {
                data?.let {
                    if (it.dataList.size>0) {
                        listChangeLive.addAll(it.dataList)
                        adapterChangeLive?.notifyDataSetChanged()
                    }
                }
            }
            override fun onFailure(code: Int, errMsg: String) {
               ToastUtils.toast(this@LivePull24TabController,errMsg.toString())
            }
        })
    }



    /**
     * A null or empty URL returns at once and leaves any music already playing untouched. The
     * player and its listeners are created once. Every call then resets it, sets looping, sets the
     * new source and prepares asynchronously, and onPrepared starts playback. The error listener
     * returns false, which MediaPlayer treats as unhandled, so it then calls the completion
     * listener.
     */
    private fun getMusic(musicUrl:String?){
        if (!TextUtils.isEmpty(musicUrl)){
            if (mediaPlayer==null){
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setOnPreparedListener(object :MediaPlayer.OnPreparedListener{
                    override fun onPrepared(p0: MediaPlayer?) {
                        isMusicPrepared = true
                        mediaPlayer?.start()
                    }
                })
                mediaPlayer?.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                    override fun onError(p0: MediaPlayer?, p1: Int, p2: Int): Boolean {
                        return false
                    }
                })
                mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(p0: MediaPlayer?) {
                    }
                })
            }

            //复用播放器前回到初始状态才能重新设置数据源
            isMusicPrepared = false
            mediaPlayer?.reset()
            mediaPlayer?.isLooping = true
            mediaPlayer?.setDataSource(musicUrl)
            // Returns at once; isMusicPrepared stays false until onPrepared runs.
            mediaPlayer?.prepareAsync()
        }
    }

    /**
     * Used both for the original room and for switched rooms. A null live sets the title and
     * introduction text to null, which TextView shows as empty.
     */
    private fun initLiveRoomData(mainLive: Live?) {
        tv_live_title.text = mainLive?.title
        tv_introduce.text = mainLive?.leads

        GlideUtils.loadImage1(this,mainLive?.imageurl,iv_introduce)
    }

    /**
     * Stores the returned integer in ConstantData.userLiveStatus; a null body or a failure leaves
     * the previous value in place.
     */
    fun getLiveUserStatus(userid:String?){
        HttpUtils.retrofit.getUserIdentity(IDReq(userid)).enqueue(object :RetrofitCallback<Int>(){
            override fun onSuccess(data: Int?) {
                data?.let {
                    ConstantData.userLiveStatus = it
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePull24TabController,errMsg)
            }
        })
    }


    /**
     * 初始化申请关注
     */
    private fun initFocus() {
        // Hides the follow button in the viewer's own room before getFocusStatus answers, which
        // sets the final visibility.
        mainLive?.userid?.let { if (SPUtils.getUserID() == it){
            //自己时不可以关注自己
            tv_addorcancel_foucus.visibility=View.GONE
        } }
    }


    /**
     * The id "0" hides the ll_yanshi row and its hint at once. Any other non-null id shows them
     * only after a non-null Video comes back. A null id changes nothing, so the previous room's
     * visibility stays.
     */
    private fun getVideo(videoId:String?){
        if (videoId=="0"){
            ll_yanshi.visibility=View.GONE
            tv_hint_yanshi.visibility=View.GONE
        }else{
            videoId?.let { HttpUtils.retrofit.getVideo(it).enqueue(object : RetrofitCallback<Video>() {
                override fun onSuccess(data: Video?) {
                    data?.let {
                        ll_yanshi.visibility = View.VISIBLE
                        tv_hint_yanshi.visibility = View.VISIBLE
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LivePull24TabController,errMsg)
                }
            }) }
        }

    }

    /**
     * Delay 0 makes the first poll immediate; after that the timer fires every 5000 ms on the
     * Timer's own thread. enqueue only schedules the requests, so that thread never waits on the
     * network.
     */
    private fun initTimer() {
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                //实时更新人数观众人数 点赞数
                getOnlineLiveUserCount()
                getLiveStreamingFabulousCount()
            }
        }, 0, 5000)
    }

    /**
     * Asks whether the current user follows the anchor; the result decides the follow button's
     * visibility.
     */
    private fun getFocusStatus() {
        HttpUtils.retrofit.updateFocusStatus(SPUtils.getUserID(), mainLive?.userid).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    // 0 means the viewer does not follow the anchor yet, so the follow button is
                    // shown, except in the viewer's own room.
                    if (it == 0 && SPUtils.getUserID() != mainLive?.userid) {
                        tv_addorcancel_foucus.visibility = View.VISIBLE
                    } else {
                        tv_addorcancel_foucus.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePull24TabController,errMsg)
            }
        })
    }

    //直播（反向引流）
    private fun initLivePull() {

        // Built with the application context rather than the activity.
        aliyunVodPlayer =  AliPlayerFactory.createAliPlayer(this.applicationContext,"play1");

        //开启自动播放
        aliyunVodPlayer?.isAutoPlay=true

        //设置最大延迟、缓冲区时长
        val config: PlayerConfig? = aliyunVodPlayer?.config
        config?.mMaxDelayTime = 1000
        config?.mHighBufferDuration = 10
        config?.mStartBufferDuration = 10
        // The config object is read, changed and written back; the changes apply only through
        // setConfig.
        aliyunVodPlayer?.setConfig(config)

        //给view添加一个SurfaceHolder.Callback，否则无法播放视频
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback{
            override fun surfaceCreated(holder: SurfaceHolder) {
                aliyunVodPlayer?.setSurface(holder.surface)
            }

            override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
                aliyunVodPlayer?.surfaceChanged()
            }

            override fun surfaceDestroyed(p0: SurfaceHolder) {
                // The surface is detached when destroyed, so the player does not render into a
                // released surface.
                aliyunVodPlayer?.setSurface(null)
            }
        })

        //监听
        aliyunVodPlayer?.setOnCompletionListener { }
        aliyunVodPlayer?.setOnErrorListener { }
        // Runs after every successful prepare, including those from onResume and room switches, so
        // the loading dialog is dismissed and the banner animation replays each time.
        aliyunVodPlayer?.setOnPreparedListener(object : IPlayer.OnPreparedListener{
            override fun onPrepared() {
                LogUtils.logV("live:准备成功事件")
                aliyunVodPlayer?.start();
                loading?.dismiss()

                iv_bg.visibility=(View.GONE)
                tv_top_news.startAnimation(bottomEnterAnimation)
            }
        })
        aliyunVodPlayer?.setOnVideoSizeChangedListener { _, _ -> }
        aliyunVodPlayer?.setOnRenderingStartListener { }
        aliyunVodPlayer?.setOnInfoListener(object : IPlayer.OnInfoListener {
            override fun onInfo(p0: InfoBean?) {
            }
        })
        aliyunVodPlayer?.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
            }

            override fun onLoadingProgress(p0: Int, p1: Float) {
            }

            override fun onLoadingEnd() {
            }
        })
        aliyunVodPlayer?.setOnSeekCompleteListener { }
        aliyunVodPlayer?.setOnTrackChangedListener(object : IPlayer.OnTrackChangedListener {
            override fun onChangedSuccess(p0: TrackInfo?) {
            }

            override fun onChangedFail(p0: TrackInfo?, p1: ErrorInfo?) {
            }
        })
        aliyunVodPlayer?.setOnStateChangedListener { }
        aliyunVodPlayer?.setOnSnapShotListener { _, _, _ -> }
        // The player is prepared on the original room's stream; changeSelectLiveData later sets a
        // new source on this same player.
        val source = UrlSource()
        source.uri = mainLive?.puludpurl
        LogUtils.logD("live:"+mainLive?.puludpurl)
        aliyunVodPlayer?.setDataSource(source)
        aliyunVodPlayer?.prepare();


    }

    /**
     * Builds the share, report, more and anchor dialogs once. Sharing always describes mainLive,
     * even after switching to another room.
     */
    private fun initDialog() {
        shareListener = object : UMShareListener {
            override fun onStart(p0: SHARE_MEDIA?) {
            }

            override fun onResult(p0: SHARE_MEDIA?) {
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
            }
        }
        // The dialog is built with an empty DataBean; each share target builds its own
        // TransDataBean from mainLive.
        shareDialog = ShareLiveDialog(this, DataBean("", "", ""), object : ShareLiveDialog.ShareListener {
            override fun share(shareType: SHARELive) {
                when (shareType) {
                    SHARELive.WX_CIRCLE -> {
                        ShareUtils.shareUmengUrl(this@LivePull24TabController, SHARE_MEDIA.WEIXIN_CIRCLE, TransDataBean(live = mainLive), TRANS.TRANS_LIVE, shareListener)
                    }
                    SHARELive.WX_FRIEND -> {
                        ShareUtils.shareUmengUrl(this@LivePull24TabController, SHARE_MEDIA.WEIXIN, TransDataBean(live = mainLive), TRANS.TRANS_LIVE, shareListener)
                    }
                    SHARELive.PRIVATE_LETTER_FRIEND -> {
                        // A new private-letter dialog is created for each share.
                        val dialog = PrivateLetterBSDialog()
                        mainLive?.let {
                            dialog.setPrivateTransLiveData(it)
                        }
                        dialog.show(supportFragmentManager, "shareDialogLivePullController")
                    }
                    else -> {}
                }
            }
        })

        reportDialog = LiveReportBSDialog()

        // LivePullClear hides the overlay controls and clears the chat list; iv_text's click
        // restores both.
        dialog = MoreLive24RoomDialog(this,DataBean(), object : MoreLiveRoomDialog.MoreListener{
            override fun more(shareType: LivePullMore) {
                when (shareType) {
                    LivePullMore.LivePullShare -> {
                        shareDialog?.show()
                    }
                    LivePullMore.LivePullClear -> {
                        cl_content.visibility=View.GONE
                        iv_more.visibility=View.GONE
                        iv_trans.visibility=View.GONE
                        iv_zan.visibility=View.GONE
                        rv_head.visibility=View.GONE
                        tv_people_count.visibility=View.GONE
                        iv_text.visibility=View.VISIBLE
                        isClear=true
                        list.clear()
                        adapter?.notifyDataSetChanged()
                    }
                    LivePullMore.LivePullReport -> {
                        reportDialog?.show(supportFragmentManager, "LivePullReportDialog")

                    }
                    else -> {}
                }
            }
        })


        // addFocusListener treats status 1 as "following" and sends 0 to unfollow; any other
        // status sends 1 to follow.
        homeDialog = AnchorDialog(this, object : AnchorDialog.UserInfoListener{
            override fun report() {
                reportDialog?.show(supportFragmentManager, "LivePullReportDialog")
            }

            override fun addFocusListener(foucusStatus: Int) {
                if (foucusStatus==1){
                    addFocus(0)
                }else{
                    addFocus(1)
                }
            }

            override fun goHome() {
                startActivity<OtherHomeController>("otherId" to mainLive?.userid)
            }
        })

    }

    //切换选择视频源
    private fun changeSelectLiveData(live: Live?) {
        loading?.show()
        //切换大屏数据
        initLiveRoomData(live)
        live?.id?.let {
            selectId = it
        }
        //标准流
        val source = UrlSource()
        source.uri = live?.puludpurl
        aliyunVodPlayer?.setDataSource(source)
        aliyunVodPlayer?.prepare()


        if (selectId != mainLiveId) {
            tv_back_original_live.visibility = View.VISIBLE
        } else {
            tv_back_original_live.visibility = View.GONE
        }

        //清空聊天 重新获取数据
        getRenectIMMessage(selectId)
    }

    /**
     * Avatars come from IM member updates; iv_head shows the anchor's image from mainLive.
     */
    private fun initHeader() {
        headerAdapter = ImageHorAdapter(headers)
        rv_head.adapter = headerAdapter

        GlideUtils.loadImage(this,mainLive?.userimage,iv_head)
    }

    /**
     * With reverseLayout and stackFromEnd, index 0 is drawn at the bottom, so entries inserted at
     * 0 appear at the bottom and scrolling to 0 keeps the newest one in view.
     */
    private fun initChat() {
        adapter = ChatAdapter(list)
        val manager = LinearLayoutManager(this)
        manager.stackFromEnd = true
        manager.reverseLayout = true
        rv_content.layoutManager = manager
        rv_content.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        rv_content.adapter = adapter
    }

    //TCIMCallback 回调
    private fun initIM() {
        //初始化IM SDK
        App.instance.initIMSDK(object : IMCallback {
            override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                // Greets the last entry of memberList as the newcomer; this relies on a non-null,
                // non-empty list.
                welcomeNews("欢迎 ${memberList!![memberList.size - 1].nickName} 进入房间")
                //更新用户数量和头像群数据
                mainLive?.id?.let {
                    // Asks for the full member list; the answer arrives in getGroupMemberList
                    // below.
                    IMManager.instance.getGroupMemberList(it)
                }
            }

            override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {
                mainLive?.id?.let {
                    IMManager.instance.getGroupMemberList(it)
                }
            }

            // Example: A speaks and is shown; A again inside the window is dropped; B is then
            // shown; A at once after is shown because tempUser is now B. lastSendTime moves only
            // when a message is shown, so dropped messages do not extend the window.
            override fun receiveGroupTextMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {
                // A message is dropped only when it comes from the same sender as the last shown
                // message and arrives within REPEAT_MESSAGE_WINDOW_MS of it. A different sender always
                // resets the window.
                val time = System.currentTimeMillis() - lastSendTime

                //同一个人在间隔时间内连续发送的消息会被屏蔽
                if (tempUser != sender?.userID || time > REPEAT_MESSAGE_WINDOW_MS) {
                    notifyMsg(ChatEntry(sender?.nickName!!, text!!))
                    lastSendTime = System.currentTimeMillis()
                    tempUser = sender.userID
                }
            }

            override fun receiveGroupCustomerMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {

            }

            override fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
            }

            override fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
            }

            override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            }

            override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            }

            // The profile is set before joining, so messages this user sends in the group carry
            // the current nickname and avatar.
            override fun loginSuccess() {
                IMManager.instance.setSelfInfo(SPUtils.getNickname(), SPUtils.getHeadImg())
                //登录成功，加入群聊
                mainLive?.id?.let {
                    IMManager.instance.joinGroup(it)
                }
            }

            override fun loginFail() {
                LogUtils.logV("im-loginFail")
            }

            override fun createRoom(roomID: String?) {
            }

            override fun createRoomExist() {
            }

            // Replaces the avatar list and shows the member count. tv_people_count is also written
            // by the 5-second poll and the entry counters, so it shows whichever update arrived
            // last.
            override fun getGroupMemberList(p0: V2TIMGroupMemberInfoResult?) {
                //更新用户数量和头像群数据
                p0?.let {
                    val memberInfoList = it.memberInfoList
                    memberInfoList?.let { list->
                        tv_people_count.text = NumberUtils.toWan(list.size)
                        headers.clear()
                        headers.addAll(list)
                        headerAdapter?.notifyDataSetChanged()
                    }

                }
            }

            override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
            }

            override fun getConversationList(list: V2TIMConversationResult?) {
            }

            override fun getC2CHistoryMessageList(p0: List<V2TIMMessage>?) {
            }

            override fun getGroupHistoryMessageList(p0: List<V2TIMMessage>?) {
            }
        })

        //登录
        IMManager.instance.login(SPUtils.getUserID())

    }

    //输入框跟随软键盘
    fun initView() {
        // Keeps cl_content, the input and the send button above the soft keyboard.
        buttonBeyondKeyboardLayout(cl_content, et_send,tv_send_msg)
    }


    //初始化头部
    fun initHeaderMargin() {
        // Anchors v_topline to the root's top-start and pushes it down by the status bar height,
        // so content laid out under the status bar starts below it.
        val layoutParams = v_topline.layoutParams as ConstraintLayout.LayoutParams
        //修改布局参数设置状态栏高度
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        v_topline.layoutParams = layoutParams
    }


    /**
     * Registers every view listener; it is called through BaseController's setup.
     */
    override fun initListener() {
        super.initListener()
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs are matched by their visible text against the five tab strings; a tab whose
                // text matches none leaves every panel as it was. INVISIBLE keeps hidden panels
                // laid out.
                val text = tab?.text.toString()
                if (text == resources.getString(R.string.live_tab1)){
                    cl_tab1.visibility = View.VISIBLE
                    cl_tab2.visibility = View.INVISIBLE
                    cl_tab3.visibility = View.INVISIBLE
                    cl_tab4.visibility = View.INVISIBLE
                    sv_tab5.visibility = View.INVISIBLE
                }else if (text == resources.getString(R.string.live_tab2)){
                    cl_tab1.visibility = View.INVISIBLE
                    cl_tab2.visibility = View.VISIBLE
                    cl_tab3.visibility = View.INVISIBLE
                    cl_tab4.visibility = View.INVISIBLE
                    sv_tab5.visibility = View.INVISIBLE
                }else if (text == resources.getString(R.string.live_tab3)){
                    cl_tab1.visibility = View.INVISIBLE
                    cl_tab2.visibility = View.INVISIBLE
                    cl_tab3.visibility = View.VISIBLE
                    cl_tab4.visibility = View.INVISIBLE
                    sv_tab5.visibility = View.INVISIBLE
                }else if (text == resources.getString(R.string.live_tab4)){
                    cl_tab1.visibility = View.INVISIBLE
                    cl_tab2.visibility = View.INVISIBLE
                    cl_tab3.visibility = View.INVISIBLE
                    cl_tab4.visibility = View.VISIBLE
                    sv_tab5.visibility = View.INVISIBLE
                }else if (text == resources.getString(R.string.live_tab5)){
                    cl_tab1.visibility = View.INVISIBLE
                    cl_tab2.visibility = View.INVISIBLE
                    cl_tab3.visibility = View.INVISIBLE
                    cl_tab4.visibility = View.INVISIBLE
                    sv_tab5.visibility = View.VISIBLE
                }

            }

        })


        // Does what a tab 5 click does, but with mainLive. Here the small-screen flag is only
        // turned on for a mixed stream and is never turned off.
        tv_back_original_live.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                //切换到最原始标准流
                changeSelectLiveData(mainLive)
                getVideo(mainLive?.videoId)
                getMusic(mainLive?.musicUrl)
                getChangeLive(mainLive?.id)

                if (mainLive?.ismixstream != 0){
                    isNeedLoopSearchSmallScreen = true
                }
            }
        })

        // Blank input only shows a toast. Otherwise the text goes to the group, is added locally
        // through notifyMsgSelf, which also clears the input, and the comment counter is bumped.
        tv_send_msg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val text = et_send.text.trim().toString()
                if (!TextUtils.isEmpty(text)) {
                    IMManager.instance.sendGroupTextMsg(text)
                    notifyMsgSelf(ChatEntry(SPUtils.getNickname() + " ", text))
                    addLiveComments()
                } else {
                    ToastUtils.toast(this@LivePull24TabController,"输入内容不能为空")
                }
            }
        })


        et_send.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (!SPUtils.isLogin){
                    loginDialog?.show(supportFragmentManager,"LivePull24TabController")
                }
            }
        })

        // In touch mode the first tap on an unfocused EditText only moves focus, so this listener
        // covers that tap and the click listener covers later ones.
        et_send.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(p0: View?, hasFocus: Boolean) {
                if (hasFocus){
                    if (!SPUtils.isLogin){
                        loginDialog?.show(supportFragmentManager,"LivePull24TabController")
                    }
                }
            }

        })


        iv_more.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog?.show()
            }

        })

        iv_trans.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                shareDialog?.show()
            }

        })

        // The dialog is shown before setUserId, and only when mainLive has a user id.
        iv_head.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                homeDialog?.show()
                mainLive?.userid?.let {
                    homeDialog?.setUserId(it)
                }
            }

        })

        // Checking switches to landscape and unchecking switches back; onConfigurationChanged
        // keeps the box in step with the orientation.
        cb_screen.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                changeToLandscape()
            }else{
                changeToPortrait()
            }
        }

        // Releases the player and leaves the group before finishing, which also makes the check in
        // onDestroy skip the release.
        iv_close_room.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                releasePlayerAndQuitGroup()
                finish()
            }
        })

        // Plays the heart animation locally, then bumps the like counter; its response updates
        // tv_zan_count.
        iv_zan.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
              mHeartLayout.addFavor()
              addLiveZans()
            }
        })

        // Detects double taps on v_double, which like the room the same way as iv_zan.
        gestureDetector = GestureDetector(this,object : GestureDetector.SimpleOnGestureListener(){
            override fun onDown(e: MotionEvent?): Boolean {
                // Every down event is claimed, which keeps the gesture alive for onDoubleTap.
                return true
            }

            override fun onDoubleTap(e: MotionEvent?): Boolean {
                mHeartLayout.addFavor()
                addLiveZans()
                LogUtils.logD("onCLick:onDoubleTap")
                return super.onDoubleTap(e)
            }


        })

        v_double.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
                LogUtils.logD("onCLick:onTouch")
                // The detector was assigned just above, before this listener can run, so it is not
                // null here; its result decides whether the touch is consumed.
                return gestureDetector!!.onTouchEvent(event);
            }

        })

        // Undoes LivePullClear: the hidden controls come back, the chat list starts empty again
        // and isClear is reset.
        iv_text.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                iv_text.visibility=View.GONE
                cl_content.visibility=View.VISIBLE
                iv_more.visibility=View.VISIBLE
                iv_zan.visibility=View.VISIBLE
                rv_head.visibility=View.VISIBLE
                iv_trans.visibility=View.VISIBLE
                tv_people_count.visibility=View.VISIBLE
                list.clear()
                adapter?.notifyDataSetChanged()
                isClear=false
            }
        })


        // Returning false leaves the event unconsumed, so cl_content's other touch handling still
        // gets it.
        cl_content.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
                val gestureDetector = GestureDetector(this@LivePull24TabController, object : GestureDetector.SimpleOnGestureListener() {})
                gestureDetector.onTouchEvent(event);
                return false
            }

        })

        //短按关注
        tv_addorcancel_foucus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                addFocus(1)
            }
        })


        // While locked, the rotation checkbox and the input box are hidden so neither can be used.
        cb_lock_screen.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                cb_screen.visibility = View.GONE
                et_send.visibility = View.GONE
            }else{
                cb_screen.visibility = View.VISIBLE
                et_send.visibility = View.VISIBLE
            }
        }

        // Each tap flips isOpenIntroduce, showing or hiding the introduction and swapping the
        // arrow icon.
        tv_live_title.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isOpenIntroduce){
                    isOpenIntroduce = false
                    tv_introduce.visibility = View.GONE
                    tv_live_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.live_up_down), null)

                }else{
                    isOpenIntroduce = true
                    tv_introduce.visibility = View.VISIBLE
                    tv_live_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.live_up), null)
                }
            }
        })
    }




    /**
     * Music that was prepared resumes after the activity returns from stopped.
     */
    override fun onRestart() {
        super.onRestart()
        if (isMusicPrepared) {
            mediaPlayer?.start()
        }
    }

    /**
     * isChecked is set after the layout change. The checkbox listener fires only if this changes
     * its state, and then applies the same layout again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeToPortrait()
            cb_screen.isChecked = false
        } else {
            changeToLandscape()
            cb_screen.isChecked = true
        }
    }

    /**
     * 更新横屏竖屏
     */
    fun updateScreenModel() {
        // Flips between the two layouts based on the current orientation.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeToLandscape()
        } else {
            changeToPortrait()
        }
    }

    /**
     * 切换到横屏
     */
    fun changeToLandscape() {
        // 切换到横屏
        val minParamsSurfaceView = surfaceView.layoutParams as ConstraintLayout.LayoutParams

        val minParamsTvHeadPortrait = iv_head.layoutParams as ConstraintLayout.LayoutParams


        // Locks landscape, stretches the surface over the whole root, hides the side controls and
        // chat, and enters immersive mode. The lock-screen box appears only in landscape.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        minParamsSurfaceView.topToTop = R.id.root
        minParamsSurfaceView.startToStart = R.id.root
        minParamsSurfaceView.width = ViewGroup.LayoutParams.MATCH_PARENT
        minParamsSurfaceView.height = ViewGroup.LayoutParams.MATCH_PARENT

        iv_zan.visibility = View.GONE
        iv_trans.visibility = View.GONE
        iv_more.visibility = View.GONE

        rv_content.visibility = View.GONE

        minParamsTvHeadPortrait.topToTop = R.id.root

        //隐藏虚拟按键
        hideSystemUI()

        // Reassigning the layout params makes the views lay out again with the changed
        // constraints.
        iv_head.layoutParams = minParamsTvHeadPortrait
        surfaceView.layoutParams = minParamsSurfaceView

        cb_lock_screen.visibility = View.VISIBLE
    }

    /**
     * 切换到竖屏
     */
    fun changeToPortrait() {
        // 切换到竖屏
        val minParamsSurfaceView = surfaceView.layoutParams as ConstraintLayout.LayoutParams
        val minParamsTvHeadPortrait = iv_head.layoutParams as ConstraintLayout.LayoutParams
        // With height 0 and ratio "h,16:9", the height comes from the width: a 1080 px wide
        // surface gets 1080 × 9 / 16 = 607.5, about 608 px, placed below cl_top_bar.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        minParamsTvHeadPortrait.topToTop = R.id.v_topline
        minParamsSurfaceView.topToTop = ConstraintSet.UNSET
        minParamsSurfaceView.topToBottom = R.id.cl_top_bar
        minParamsSurfaceView.width = ViewGroup.LayoutParams.MATCH_PARENT
        minParamsSurfaceView.height = 0
        minParamsSurfaceView.dimensionRatio = "h,16:9"

        iv_zan.visibility = View.VISIBLE
        iv_trans.visibility = View.VISIBLE
        iv_more.visibility = View.VISIBLE
        rv_content.visibility = View.VISIBLE


        //显示虚拟按键
        val decorView = window.decorView
        // Replacing all flags with LAYOUT_FULLSCREEN alone clears the hide flags set by
        // hideSystemUI, so the bars return while content still lays out under the status bar.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions

        iv_head.layoutParams = minParamsTvHeadPortrait
        surfaceView.layoutParams = minParamsSurfaceView

        cb_lock_screen.visibility = View.GONE
    }

    /**
     * 添加关注
     */
    fun addFocus(statis: Int) {
        val req = FocusReq()
        req.userid = SPUtils.getUserID()
        req.followid = mainLive?.userid
        req.status = statis
        HttpUtils.addFocus(this, req, object : HttpUtils.SuccessOrFailListener {
            override fun onSuccess(data: String) {
                if (data.contains("取消")) {
                    tv_addorcancel_foucus.visibility = View.VISIBLE
                } else {
                    addLiveFans()
                    tv_addorcancel_foucus.visibility = View.GONE
                }
            }
            override fun onFail() {
                ToastUtils.toast(this@LivePull24TabController,"关注失败")
            }
        })
    }

    /**
     * State for the duplicate filter in receiveGroupTextMsg; it changes only when a message is
     * actually shown.
     */
    var lastSendTime: Long = 0
    var tempUser: String = "0"

    /**
     * Built in initDialog and shown from iv_trans or the more menu.
     */
    var shareDialog: ShareLiveDialog? = null
    var reportDialog: LiveReportBSDialog? = null

    var shareListener: UMShareListener? = null

    var isClear: Boolean = false

    /**
     * Assigned in initListener and used only by v_double's touch listener.
     */
    var gestureDetector: GestureDetector?=null


    /**
     *初始化动画
     */
    private fun initAnimator() {
        leftEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        bottomEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
        alphaAnimation = AlphaAnimation(1.0f, 0.3f)
        alphaAnimation.duration = 2000

        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                tv_welcome_room.visibility = View.GONE
                tv_top_news.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        leftEnterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                tv_welcome_room.startAnimation(alphaAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {
                tv_welcome_room.visibility = View.VISIBLE
            }

        })

        bottomEnterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                tv_top_news.startAnimation(alphaAnimation)
            }

            override fun onAnimationStart(p0: Animation?) {
                tv_top_news.visibility = View.VISIBLE
            }

        })

    }

    /**
     * 增加直播间人气量
     */
    fun addLiveCount() {
        // Sent once per entry from initData; the count is only logged.
        HttpUtils.retrofit.addLiveCount(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                LogUtils.logD("count:"+data)
            }

            override fun onFailure(code: Int, errMsg: String) {
                 ToastUtils.toast(this@LivePull24TabController,errMsg)
            }
        })
    }

    /**
     * 增加直播间点赞次数
     */
     fun addLiveZans() {
        // Each like from the button or a double tap posts one increment; the returned total
        // replaces tv_zan_count, as the poll does.
        HttpUtils.retrofit.addLiveZans(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    tv_zan_count.text = NumberUtils.toWan(it) + " 点赞"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

    /**
     * 直播间新增粉丝量
     */
    fun addLiveFans() {
        // Called only after a successful follow in addFocus.
        HttpUtils.retrofit.addLiveFans(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

    /**
     * 每次有人发送弹幕
     */
    fun addLiveComments() {
        // Called once per chat message sent from tv_send_msg.
        HttpUtils.retrofit.addLiveComments(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

    /**
     * 上报观看时长
     */
    fun addLiveOnlineTime() {
        // Sent from onDestroy after liveStatisticsReq.time holds the seconds spent in the room.
        HttpUtils.retrofit.addLiveOnlineTime(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }


    /*直播间进入人数新增*/
    fun realPeopleLiveCountAdd() {
        // Paired with realPeopleLiveCountDelete; the returned count is shown in tv_people_count.
        HttpUtils.retrofit.realPeopleLiveCountAdd(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    tv_people_count.text = it.toString()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {

            }
        })
    }

    /*直播间进入人数减少*/
    fun realPeopleLiveCountDelete() {
        // Sent from onDestroy; the returned count may arrive after the screen has closed.
        HttpUtils.retrofit.realPeopleLiveCountDelete(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    tv_people_count.text = it.toString()
                }

            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

    //直播间在线人数
    fun getLiveStreamingPeopleCount() {
        // Uses the shared request; the result is not shown anywhere.
        HttpUtils.retrofit.getLiveStreamingPeopleCount(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

    //直播间在线观众数
    fun getLiveStreamingAudienceCount() {
        // Uses the shared request; the result is not shown anywhere.
        HttpUtils.retrofit.getLiveStreamingAudienceCount(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

     private fun hideSystemUI() {
        var decorView = window.decorView
        // Sticky immersive mode hides both system bars; a swipe shows them briefly, and then they
        // hide again.
        val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        decorView.systemUiVisibility = uiOptions
    }

    //直播间点赞数
    fun getLiveStreamingFabulousCount() {
        // Polled every 5 seconds by initTimer; the count is shown in units formatted by
        // NumberUtils.toWan.
        HttpUtils.retrofit.getLiveStreamingFabulousCount(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    tv_zan_count.text = NumberUtils.toWan(it) + " 点赞"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }

    //直播间在线用户数量
    fun getOnlineLiveUserCount() {
        // Polled every 5 seconds by initTimer, overwriting any count set by the IM member
        // callback.
        HttpUtils.retrofit.getOnlineLiveUserCount(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    tv_people_count.text = it.toString()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
            }
        })
    }



    /**
     * 添加到底部消息，更新item
     */
    fun notifyMsg(entity: ChatEntry) {
        // The list is changed on the caller's thread and the adapter is notified on the UI thread.
        // Index 0 is the bottom row because of the reversed layout.
        list.add(0, entity)
        runOnUiThread {
            adapter?.apply {
                notifyItemInserted(0)
            }
            rv_content.scrollToPosition(0)
        }
    }

    /**
     * Same as notifyMsg, but it also empties the input after the user's own message is added.
     */
    fun notifyMsgSelf(entity: ChatEntry) {
        list.add(0, entity)
        runOnUiThread {
            adapter?.apply {
                notifyItemInserted(0)
            }
            rv_content.scrollToPosition(0)
        }
        et_send.text = SpannableStringBuilder("")
    }

    /**
     * 欢迎新人入群
     */
    fun welcomeNews(news: String) {
        // Starting the slide-in makes the banner visible; the chained fade then hides it.
        tv_welcome_room.setText(news)
        tv_welcome_room.startAnimation(leftEnterAnimation)
    }

    override fun onResume() {
        super.onResume()
        // prepare runs on every resume, including the first after initLivePull and after onStop's
        // stop; each success runs onPrepared again, which starts playback.
        aliyunVodPlayer?.prepare();
        if (isMusicPrepared) {
            mediaPlayer?.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing both players keeps audio from playing while the screen is partly covered.
        aliyunVodPlayer?.pause()
        mediaPlayer?.pause()
    }

    override fun onStop() {
        super.onStop()
        // The stream is stopped rather than paused, so onResume has to prepare it again.
        aliyunVodPlayer?.stop()
        mediaPlayer?.pause()
    }

    /**
     * The exit count and watch time are sent before the timer is cancelled and the players are
     * released.
     */
    override fun onDestroy() {
        realPeopleLiveCountDelete()
        // Whole seconds in the room: 90,500 ms after beginDate gives 90.
        liveStatisticsReq.time = ((Date().time - beginDate.time) / 1000).toInt()
        addLiveOnlineTime()
        timer.cancel()
        mediaPlayer?.release()
        // Left with the back button: iv_close_room has not released the player or left the group.
        if (aliyunVodPlayer != null) releasePlayerAndQuitGroup()
        super.onDestroy()
    }

    /**
     * Stops and releases the player and leaves the IM group. The player is nulled, so onDestroy
     * repeats none of it after iv_close_room.
     */
    private fun releasePlayerAndQuitGroup() {
        aliyunVodPlayer?.stop()
        aliyunVodPlayer?.release()
        // With the player null, later ?. calls in onResume, onPause and onStop do nothing.
        aliyunVodPlayer = null
        IMManager.instance.quitGroup()
    }
}
