/*
 * Plays one VR live broadcast for a viewer. It streams the live's HLS URL in a VrVideoView, joins
 * the broadcast's IM group for chat and member avatars, and fills five tabs: chat, shop items,
 * videos and switchable lives. initData builds everything from the Live in the intent in a fixed
 * order, and asynchronous Retrofit callbacks write straight into shared lists and views. A timer
 * polls viewer and like counts. Tab 5 swaps the playing stream, while mainLive stays the room's
 * identity for IM, sharing, following and statistics.
 */
package com.dranenia.ui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.vr.sdk.widgets.video.VrVideoEventListener
import com.google.vr.sdk.widgets.video.VrVideoView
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

import kotlinx.android.synthetic.main.activity_live_pull_vr_tab.*

import org.jetbrains.anko.startActivity

class LivePullVRTabController : BaseController() {

    /**
     * Created once in initDialog. Its share actions build their payload from mainLive at tap time,
     * and mainLive is not reassigned after initData, so a live switched to in tab 5 is not what
     * gets shared.
     */
    var shareDialog: ShareLiveDialog? = null
    var reportDialog: LiveReportBSDialog? = null
    /**
     * The "more" menu. Share opens shareDialog, clear hides the overlay controls and chat until
     * iv_text is tapped, and report opens reportDialog.
     */
    var dialog: MoreLive24RoomDialog? = null
    var homeDialog: AnchorDialog? = null
    var animShowRecommend: TranslateAnimation? = null

    /**
     * Group members shown in the avatar row. Each member-list result replaces the whole list, so
     * it mirrors the latest IM response rather than a running tally.
     */
    var headers = ArrayList<V2TIMGroupMemberInfo>()
    /**
     * Chat entries behind ChatAdapter, with the newest at index 0. The list is cleared on a live
     * switch, on entering clear mode and on leaving it.
     */
    val list = ArrayList<ChatEntry>()
    /**
     * Set only in initData from the "live" intent extra. IM group, sharing, follow and statistics
     * stay tied to it while the playing stream changes.
     */
    var mainLive: Live? = null
    /**
     * Fixed id of the room that was opened. tv_back_original_live is shown exactly when selectId
     * differs from it.
     */
    var mainLiveId = ""
    /**
     * Copied from selectstreamid only when ismixstream is null or non-zero. Otherwise, or when
     * selectstreamid is null, it keeps its initial value.
     */
    var mainSmallLiveId = ""
    /**
     * Id of the live currently playing. It starts equal to mainLiveId and is updated by
     * changeSelectLiveData.
     */
    var selectId = ""
    var smallSelectId = ""

    /**
     * Created by initTimer during initData and cancelled in onDestroy, so initData must have run
     * before the activity is destroyed.
     */
    lateinit var timer: Timer
    /**
     * One fade shared by tv_welcome_room and tv_top_news. Its end listener hides both views,
     * whichever one it has just faded.
     */
    lateinit var alphaAnimation: AlphaAnimation
    lateinit var leftEnterAnimation: Animation
    lateinit var bottomEnterAnimation: Animation
    var headerAdapter: ImageHorAdapter? = null
    /**
     * onDestroy subtracts this from the current time to get the whole seconds spent in the room.
     */
    lateinit var beginDate: Date
    //声明一个长整型变量保存用户点击发送按钮的时间;
    var lastSendTime: Long = 0L
    /**
     * True while the clear mode started from the more menu is active. The iv_text click sets it
     * back to false.
     */
    var isClear = false
    /**
     * Built once from the main live id and reused by every statistics call, even after switching
     * lives. onDestroy writes the watched time into it before the online-time call.
     */
    lateinit var liveStatisticsReq: LiveStatisticsReq
    var smallLayoutParams: ConstraintLayout.LayoutParams? = null
    var bigLayoutParams: ConstraintLayout.LayoutParams? = null
    var isChange = true
    /**
     * Reassigned on each switch: an ismixstream of null or non-zero gives true, and 0 gives false.
     */
    var isNeedLoopSearchSmallScreen = true
    /**
     * A single detector receives every event on v_double, so it can relate a second tap to the
     * first one.
     */
    var gestureDetector: GestureDetector? = null

    //购物车
    var adapterShop: ShopLiveAdapter? = null
    var shopList = ArrayList<ShopAll>()
    var emptyShopView: View? = null

    //视频
    var adapterVideo: LiveVideoAdapter? = null
    var emptyVideoView: View? = null
    var videoList = ArrayList<Video>()

    //切换直播
    var adapterChangeLive: LiveChangeAdapter? = null
    var listChangeLive = ArrayList<Live>()

    var shareListener: UMShareListener? = null
    var loginDialog: LoginBSDialog? = null

    /**
     * Background music player. The first getMusic with a non-empty URL creates it, every later
     * track reuses it, and onDestroy releases it.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * True only from the prepared callback until the next getMusic resets the player. onResume and
     * onRestart check it so start is called only on a prepared track.
     */
    private var isMusicPrepared = false
    var adapter: ChatAdapter? = null
    /**
     * User id of whoever sent the last group message that was shown. receiveGroupTextMsg uses it
     * to drop repeats.
     */
    var tempUser = "0"
    var choosePosition = 0

    var explainShopId = ""
    var recommendShopId = ""
    /**
     * Mirrors whether tv_introduce is expanded. Because it starts true, the first title tap
     * collapses the introduction.
     */
    var isOpenIntroduce = true
    /**
     * Runs when the controller object is constructed, before any lifecycle callback. If the native
     * library cannot be found, System.loadLibrary throws UnsatisfiedLinkError.
     */
    init {
        System.loadLibrary("RtsSDK")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_pull_vr_tab
    }

    /**
     * The order of calls matters. Animations must exist before initVR and initIM, whose callbacks
     * start them. initChat builds the chat adapter before initTab1 loads history into it.
     * liveStatisticsReq must be built before the timer and statistics calls read it. The loading
     * dialog shown first is closed by the VR load callbacks.
     */
    override fun initData() {
        super.initData()
        loading?.show()
        loginDialog = LoginBSDialog(this)
        //直播开始时间
        beginDate = Date()
        keepAlive()
        intent.getParcelableExtra<Live>("live")?.let {
            mainLive = it
            findViewById<TextView>(R.id.tv_name).text = it.username
        }
        // The main id goes to three places: ConstantData.reportLiveID for reports, mainLiveId as
        // the fixed room id, and selectId. Because selectId starts equal, the main live counts as
        // the selected one.
        mainLive?.id?.let {
            ConstantData.reportLiveID = it
            mainLiveId = it
            selectId = it
        }
        getLiveUserStatus(mainLive?.id)
        liveStatisticsReq = LiveStatisticsReq(mainLive?.id)
        // iv_bg shows the live's image as a cover until the VR view reports a successful load and
        // hides it.
        GlideUtils.loadImage1(this, mainLive?.imageurl, findViewById(R.id.iv_bg))
        initFocus()
        initDialog()
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        initView()
        initHeader()
        getFocusStatus()
        initAnimator()
        initIM()
        initChat()
        initVR()
        // Example: an ismixstream of 0 skips the copy, while null or 1 copies selectstreamid. The
        // tab 5 handler uses the same test.
        if (mainLive?.ismixstream == null || mainLive?.ismixstream != 0) {
            mainLive?.selectstreamid?.let { mainSmallLiveId = it }
        }
        initTimer()
        addLiveCount()
        realPeopleLiveCountAdd()
        // adapterChangeLive is created only later, in initTab5. Until then its notify calls are
        // skipped, and entries collect in listChangeLive, which is the list handed to that
        // adapter.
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
     * Hides the info and stereo buttons, registers load callbacks, then loads the main live's m3u8
     * URL as a mono HLS stream. Display mode 1 is the value changeToPortrait also sets, so it
     * matches the portrait start.
     */
    fun initVR() {
        vr_video_view.setInfoButtonEnabled(false)
        vr_video_view.setStereoModeButtonEnabled(false)
        vr_video_view.setEventListener(object : VrVideoEventListener() {
            /**
             * Called by video widget on the UI thread when it's done loading the video.
             */
            override fun onLoadSuccess() {
                super.onLoadSuccess()
                loading?.dismiss()
                iv_bg.visibility = View.GONE
                tv_top_news.startAnimation(bottomEnterAnimation)
            }

            // On an error the loading dialog closes but iv_bg stays visible in place of the video.
            // The message is only logged.
            override fun onLoadError(errorMessage: String?) {
                super.onLoadError(errorMessage)
                loading?.dismiss()
                LogUtils.logD(errorMessage)
            }

            /**
             * Called by video widget on the UI thread when the user clicks.
             */
            override fun onClick() {
                super.onClick()
            }

            /**
             * Called by video widget when the display mode changes. Note that this is sometimes initiated by
             * user interaction with the GL widget.
             */
            override fun onDisplayModeChanged(newDisplayMode: Int) {
                super.onDisplayModeChanged(newDisplayMode)
                LogUtils.logD("screenMode", newDisplayMode.toString())
            }

            /**
             * Called by video widget on the UI thread when it reaches the end of the media.
             */
            override fun onCompletion() {
                super.onCompletion()
            }

            override fun onNewFrame() {
                super.onNewFrame()
            }
        })
        // Initialize the VR View.
        val options = VrVideoView.Options()
        options.inputType = VrVideoView.Options.TYPE_MONO
        options.inputFormat = VrVideoView.Options.FORMAT_HLS
        vr_video_view.loadVideo(Uri.parse(mainLive?.pulm3u8url), options)
        vr_video_view.displayMode = 1
    }

    fun initTab1() {
        getRenectIMMessage(mainLiveId)
    }

    /**
     * Replaces the chat with the server's recent messages for a live. A null id does nothing, not
     * even the clear. Bodies with no entries are skipped, and only the first body's text is used.
     * Entries are appended after the clear in response order, so group messages that arrive during
     * the request stay at index 0, below the history. On failure the cleared list stays as it is.
     */
    fun getRenectIMMessage(liveId: String?) {
        liveId?.let {
            list.clear()
            adapter?.notifyDataSetChanged()
            HttpUtils.getRetrofit().getRecentIM(liveId).enqueue(object : RetrofitCallback<IMBean>() {
                override fun onSuccess(data: IMBean?) {
                    if (data != null) {
                        val rspMsgList = data.RspMsgList
                        if (rspMsgList != null && rspMsgList.size > 0) {
                            for (bean in rspMsgList) {
                                if (bean.MsgBody.size > 0) {
                                    val chatEntry = ChatEntry(bean.NickName, bean.MsgBody[0].MsgContent.Text)
                                    list.add(chatEntry)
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

    fun initTab2() {
    }

    /**
     * Sets up the shop list with a placeholder view for when it is empty, then hands loading to
     * initTab3Refersh.
     */
    fun initTab3() {
        emptyShopView = LayoutInflater.from(this)
            .inflate(R.layout.layout_no_shop, null)
        adapterShop = ShopLiveAdapter(shopList)
        adapterShop!!.emptyView = emptyShopView
        rv_tab3.adapter = adapterShop
        initTab3Refersh()
    }

    /**
     * The listener is attached before autoRefresh, so the automatic refresh runs onRefresh: it
     * clears shopList, notifies the adapter and requests items for mainLiveId. Items always belong
     * to the main live, even after switching.
     */
    fun initTab3Refersh() {
        refresh_tab3.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                shopList.clear()
                adapterShop?.notifyDataSetChanged()
                getLiveShop(mainLiveId)
            }
        })
        refresh_tab3.autoRefresh()
        //子条目点击监听
        adapterShop?.setOnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, i: Int ->
            TaobaoUtils.goDetail(this,shopList[i])
        }
    }

    /**
     * Same pattern as the shop tab. A tap opens VideoController with the tapped video's videourl.
     */
    fun initTab4() {
        emptyVideoView = LayoutInflater.from(this)
            .inflate(R.layout.layout_no_video, null)
        adapterVideo = LiveVideoAdapter(videoList)
        adapterVideo!!.emptyView = emptyVideoView
        rv_tab4.adapter = adapterVideo
        initTab4Refersh()
        adapterVideo?.setOnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, i: Int ->
            startActivity<VideoController>("videoUrl" to videoList[i].videourl)
        }
    }

    fun initTab4Refersh() {
        refresh_tab4.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                videoList.clear()
                adapterVideo?.notifyDataSetChanged()
                getLiveVideo(mainLiveId)
            }
        })
        refresh_tab4.autoRefresh()
    }

    /**
     * Appends the result to videoList and then notifies the adapter. A null body only ends the
     * refresh. finishRefresh runs on success, null and failure alike, so the pull indicator stops
     * in every case.
     */
    fun getLiveVideo(id: String) {
        HttpUtils.getRetrofit().getLiveVideo(id).enqueue(object : RetrofitCallback<List<Video>>() {
            override fun onSuccess(data: List<Video>?) {
                if (data != null) {
                    videoList.addAll(data)
                    adapterVideo?.notifyDataSetChanged()
                }
                refresh_tab4.finishRefresh()
            }

            override fun onFailure(code: Int, errMsg: String) {
                refresh_tab4.finishRefresh()
                ToastUtils.toast(this@LivePullVRTabController, errMsg)
            }
        })
    }

    /**
     * Unlike getLiveVideo, this adds the results through adapterShop.addData instead of adding
     * them to shopList directly. refresh_tab3 is finished on every outcome.
     */
    fun getLiveShop(id: String) {
        HttpUtils.getRetrofit().getLiveShop(id).enqueue(object : RetrofitCallback<List<ShopAll>>() {
            override fun onSuccess(data: List<ShopAll>?) {
                if (data != null) {
                    adapterShop?.addData(data)
                }
                refresh_tab3.finishRefresh()
            }

            override fun onFailure(code: Int, errMsg: String) {
                refresh_tab3.finishRefresh()
                ToastUtils.toast(this@LivePullVRTabController, errMsg)
            }
        })
    }

    /**
     * A tap switches the live in place instead of opening a new screen. View data and stream, the
     * yanshi rows, the music and the switch list itself all reload for the tapped live.
     */
    fun initTab5() {
        adapterChangeLive = LiveChangeAdapter(listChangeLive)
        adapterChangeLive!!.emptyView = emptyView
        rv_tab5.adapter = adapterChangeLive
        adapterChangeLive?.setOnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, i: Int ->
            val live = listChangeLive[i]
            //切换界面数据
            changeSelectLiveData(live)
            // 切换视频数据
            getVideo(live.videoId)
            //切换音乐数据
            getMusic(live.musicUrl)
            //判断是否需要循环等待小直播开播
            if (live.ismixstream == null || live.ismixstream!! != 0) {
                isNeedLoopSearchSmallScreen = true
            } else {
                isNeedLoopSearchSmallScreen = false
            }
            getChangeLive(live.id)
        }
    }

    fun getChangeLive(liveid: String?) {
        // The old list is cleared and the adapter notified before the request. It is notified
        // again when a non-empty list arrives.
        listChangeLive.clear()
        adapterChangeLive?.notifyDataSetChanged()
        HttpUtils.getRetrofit().getAnchorSwitchStream(liveid).enqueue(object : RetrofitCallback<AnchorLiveStreamingRsp>() {
            override fun onSuccess(data: AnchorLiveStreamingRsp?) {
                if (data != null && data.dataList.size > 0) {
                    listChangeLive.addAll(data.dataList)
                    adapterChangeLive?.notifyDataSetChanged()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePullVRTabController, errMsg)
            }
        })
    }

    /**
     * A null or empty URL returns at once and leaves any current track playing. Otherwise the flag
     * is cleared, the single player is reset, set to loop and prepared asynchronously. The
     * prepared listener, attached only when the player is created, sets the flag and starts
     * playback.
     */
    private fun getMusic(musicUrl: String?) {
        if (!TextUtils.isEmpty(musicUrl)) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setOnPreparedListener {
                    isMusicPrepared = true
                    mediaPlayer?.start()
                }
                // Returning false marks the error as unhandled, so the platform then calls the
                // completion listener, which does nothing. isMusicPrepared is not touched here.
                mediaPlayer?.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                        return false
                    }
                })
                mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer?) {
                    }
                })
            }
            // 已有数据源时须先回到空闲状态才能设置新的数据源
            isMusicPrepared = false
            mediaPlayer?.reset()
            mediaPlayer?.isLooping = true
            mediaPlayer?.setDataSource(musicUrl)
            mediaPlayer?.prepareAsync()
        }
    }

    /**
     * Fills the title, introduction text and image from the given live. It is used for the main
     * live at start and for every live switched to.
     */
    private fun initLiveRoomData(live: Live?) {
        tv_live_title.text = live?.title
        tv_introduce.text = live?.leads
        GlideUtils.loadImage1(this,live?.imageurl,iv_introduce)
    }

    /**
     * Passes the main live's id and stores the returned value in ConstantData.userLiveStatus. A
     * null result keeps the previous value.
     */
    fun getLiveUserStatus(userid: String?) {
        HttpUtils.getRetrofit().getUserIdentity(IDReq(userid))
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    if (data != null)
                        ConstantData.userLiveStatus = data
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LivePullVRTabController, errMsg)
                }
            })
    }

    /**
     * Hides the follow button at once when the logged-in user is the anchor, before getFocusStatus
     * answers. A null anchor id leaves the button as laid out.
     */
    private fun initFocus() {
        if (null != mainLive?.userid && SPUtils.getUserID() == mainLive?.userid) {
            tv_addorcancel_foucus.visibility = View.GONE
        }
    }

    /**
     * The id "0" hides ll_yanshi and tv_hint_yanshi at once, with no request. Any other non-null
     * id shows them only when the request returns a body. A null id, a failure or an empty body
     * leaves their visibility unchanged.
     */
    private fun getVideo(videoId: String?) {
        if (videoId == "0") {
            ll_yanshi.visibility = View.GONE
            tv_hint_yanshi.visibility = View.GONE
        } else {
            videoId?.let {
                HttpUtils.getRetrofit().getVideo(it).enqueue(object : RetrofitCallback<Video>() {
                    override fun onSuccess(data: Video?) {
                        if (data != null) {
                            ll_yanshi.visibility = View.VISIBLE
                            tv_hint_yanshi.visibility = View.VISIBLE
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                    }
                })
            }
        }
    }

    /**
     * The first run is immediate, then one every 5000 ms on the Timer's own thread. Each run
     * enqueues the viewer-count and like-count requests.
     */
    private fun initTimer() {
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                getOnlineLiveUserCount()
                getLiveStreamingFabulousCount()
            }
        }, 0, 5000)
    }

    /**
     * Queries the follow status between the current user id and the anchor's userid. onSuccess
     * then sets tv_addorcancel_foucus from the answer.
     */
    private fun getFocusStatus() {
        HttpUtils.getRetrofit()
            .updateFocusStatus(
                SPUtils.getUserID(),
                mainLive?.userid
            )
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        // A status of 0 shows the follow button, except in the viewer's own room.
                        // Any other value hides it. A null response leaves the button as it was.
                        if (it == 0 && SPUtils.getUserID() != mainLive?.userid) {
                            tv_addorcancel_foucus.visibility = View.VISIBLE
                        } else {
                            tv_addorcancel_foucus.visibility = View.GONE
                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LivePullVRTabController, errMsg)
                }

            })
    }

    /**
     * Builds the three dialogs once. The share listener given to every social share ignores all of
     * its callbacks, so share outcomes change nothing on this screen.
     */
    private fun initDialog() {
        shareListener = object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA?) {
            }

            override fun onResult(platform: SHARE_MEDIA?) {
            }

            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            }

            override fun onCancel(platform: SHARE_MEDIA?) {
            }
        }
        // WX_CIRCLE and WX_FRIEND differ only in the SHARE_MEDIA target. PRIVATE_LETTER_FRIEND
        // builds a new PrivateLetterBSDialog on each tap and passes mainLive only when it is
        // non-null.
        shareDialog = ShareLiveDialog(this, DataBean("", "", ""),
            object : ShareLiveDialog.ShareListener {
                override fun share(shareType: SHARELive) {
                    when (shareType) {
                        SHARELive.WX_CIRCLE -> ShareUtils.shareUmengUrl(
                            this@LivePullVRTabController,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            TransDataBean(live=mainLive),
                            TRANS.TRANS_LIVE,
                            shareListener
                        )
                        SHARELive.WX_FRIEND -> ShareUtils.shareUmengUrl(
                            this@LivePullVRTabController,
                            SHARE_MEDIA.WEIXIN,
                            TransDataBean(live=mainLive),
                            TRANS.TRANS_LIVE,
                            shareListener
                        )
                        SHARELive.PRIVATE_LETTER_FRIEND -> {
                            val privateLetterBSDialog = PrivateLetterBSDialog()
                            mainLive?.let { privateLetterBSDialog.setPrivateTransLiveData(it) }
                            privateLetterBSDialog.show(supportFragmentManager, "shareDialogLivePullController")
                        }
                    }
                }
            }
        )

        reportDialog = LiveReportBSDialog()
        dialog = MoreLive24RoomDialog(this, DataBean(), object : MoreLiveRoomDialog.MoreListener {
            override fun more(shareType: LivePullMore) {
                when (shareType) {
                    LivePullMore.LivePullShare -> shareDialog?.show()
                    // Enters clear mode: hides the overlay buttons, avatars and count, empties the
                    // chat, and shows iv_text. Its click in initListener reverses each of these
                    // steps.
                    LivePullMore.LivePullClear -> {
                        cl_content.visibility = View.GONE
                        iv_more.visibility = View.GONE
                        iv_trans.visibility = View.GONE
                        iv_zan.visibility = View.GONE
                        rv_head.visibility = View.GONE
                        tv_people_count.visibility = View.GONE
                        iv_text.visibility = View.VISIBLE
                        isClear = true
                        list.clear()
                        adapter?.notifyDataSetChanged()
                    }
                    LivePullMore.LivePullReport -> reportDialog?.show(
                        supportFragmentManager,
                        "LivePullReportDialog"
                    )
                }
            }
        })

        // goHome opens OtherHomeController for the anchor. addFocusListener gets the current
        // status and sends the opposite: 1 becomes addFocus(0), while 0 or any other value becomes
        // addFocus(1).
        homeDialog = AnchorDialog(this, object : AnchorDialog.UserInfoListener {
            override fun goHome() {
                startActivity<OtherHomeController>("otherId" to mainLive?.userid)
            }

            override fun report() {
                reportDialog?.show(supportFragmentManager, "LivePullReportDialog")
            }

            override fun addFocusListener(foucusStatus: Int) {
                if (foucusStatus == 1) {
                    addFocus(0)
                } else {
                    addFocus(1)
                }
            }
        })
    }

    /**
     * 切换直播内容数据
     * @param live Live?
     */
    private fun changeSelectLiveData(live: Live?) {
        loading?.show()
        //切换界面数据
        initLiveRoomData(live)

        live?.id?.let {
            selectId = it
        }
        //切换播放源
        val options = VrVideoView.Options()
        options.inputType = VrVideoView.Options.TYPE_MONO
        options.inputFormat = VrVideoView.Options.FORMAT_HLS
        vr_video_view.loadVideo(Uri.parse(live?.pulm3u8url), options)

        if (selectId != mainLiveId) {
            tv_back_original_live.visibility = View.VISIBLE
        } else {
            tv_back_original_live.visibility = View.GONE
        }

        //重新加载最近的聊天消息
        getRenectIMMessage(live?.id)
    }

    /**
     * Binds the avatar row to headers, which the IM member-list callback refills, and loads the
     * anchor's image into iv_head.
     */
    private fun initHeader() {
        headerAdapter = ImageHorAdapter(headers)
        rv_head.adapter = headerAdapter
        GlideUtils.loadImage(this, mainLive?.userimage, iv_head)
    }

    /**
     * With reverseLayout, index 0 is the lowest item, so notifyMsg's insert at 0 puts the newest
     * message at the bottom. The item animator slides new rows up with an overshoot tension of
     * 1.0.
     */
    private fun initChat() {
        adapter = ChatAdapter(list)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.reverseLayout = true
        rv_content.layoutManager = linearLayoutManager
        rv_content.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1.0f))
        rv_content.adapter = adapter
    }

    /**
     * Registers one callback set with the app's IM setup, then logs in with the stored user id.
     * The group is joined only in loginSuccess, so chat and member updates depend on the login
     * succeeding.
     */
    private fun initIM() {
        App.getInstance().initIMSDK(object : IMCallback {
            override fun createRoom(roomID: String?) {
            }

            override fun createRoomExist() {
            }

            override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            }

            override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            }

            override fun getConversationList(conversationResult: V2TIMConversationResult?) {
            }

            override fun receiveC2CCustomMessage(
                msgID: String?,
                sender: V2TIMUserInfo?,
                customData: ByteArray?
            ) {
            }

            override fun receiveC2CTextMessage(
                msgID: String?,
                sender: V2TIMUserInfo?,
                text: String?
            ) {
            }

            override fun receiveGroupCustomerMsg(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                customData: ByteArray?
            ) {
            }

            override fun receiveGroupTextMsg(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                text: String?
            ) {
                // A group message is shown only if its sender differs from the sender of the last
                // shown message, or if more than REPEAT_MESSAGE_WINDOW_MS have passed since then. For
                // example, two messages from one user inside that window show only the first.
                // lastSendTime and tempUser record the last shown message, not the user's own
                // sends.
                val interval = System.currentTimeMillis() - lastSendTime
                if (!tempUser.equals(sender?.userID) || interval > REPEAT_MESSAGE_WINDOW_MS) {
                    notifyMsg(ChatEntry(sender?.nickName!!, text!!))
                    lastSendTime = System.currentTimeMillis()
                    tempUser = sender.userID
                }
            }

            // Sets the user's own nickname and avatar first, then joins the group named by the
            // main live's id. Switching lives does not change the joined group.
            override fun loginSuccess() {
                IMManager.getInstance().setSelfInfo(SPUtils.getNickname(), SPUtils.getHeadImg())
                mainLive?.id?.let { IMManager.getInstance().joinGroup(it) }
            }

            override fun loginFail() {
                LogUtils.logV("im-loginFail")
            }

            // Takes the last element of memberList as the newcomer for the welcome banner. It then
            // refetches the full member list, whose result updates the count and avatars.
            override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                welcomeNews("欢迎 ${memberList!![memberList.size - 1].nickName} 进入房间")
                mainLive?.id?.let { IMManager.getInstance().getGroupMemberList(it) }
            }

            // A leave shows no banner and only refetches the member list.
            override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {
                mainLive?.id?.let { IMManager.getInstance().getGroupMemberList(it) }
            }

            // Shows the list size, passed through NumberUtils.toWan, as the viewer count. The
            // polling and real-people count calls also write tv_people_count, so it shows
            // whichever response arrived last.
            override fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?) {
                if (result != null) {
                    val groupMemberList = result.memberInfoList
                    if (groupMemberList != null) {
                        tv_people_count.text = NumberUtils.toWan(groupMemberList.size)
                        headers.clear()
                        headers.addAll(groupMemberList)
                        headerAdapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {

            }

            override fun getC2CHistoryMessageList(messages: List<V2TIMMessage>?) {
            }

            override fun getGroupHistoryMessageList(messages: List<V2TIMMessage>?) {

            }

        })
        IMManager.getInstance().login(SPUtils.getUserID())
    }

    fun initView() {
        buttonBeyondKeyboardLayout(cl_content, et_send, tv_send_msg)
    }


    /**
     * Constrains v_topline to the root's top and start, with a top margin equal to the status bar
     * height, so the line sits just below the status bar.
     */
    fun initHeaderMargin() {
        val mParams = v_topline.layoutParams as ConstraintLayout.LayoutParams
        mParams.startToStart = com.umeng.R.id.root
        mParams.topToTop = com.umeng.R.id.root
        mParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        v_topline.layoutParams = mParams
    }

    /**
     * Wires every control. Tabs are matched by comparing their text with the five string
     * resources. Text that matches none leaves all five panels unchanged, and a null tab becomes
     * the text "null", which matches none.
     */
    override fun initListener() {
        super.initListener()
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val text: String? = tab?.text.toString()

                when (text) {
                    resources.getString(R.string.live_tab1) -> {
                        cl_tab1.visibility = View.VISIBLE
                        cl_tab2.visibility = View.INVISIBLE
                        cl_tab3.visibility = View.INVISIBLE
                        cl_tab4.visibility = View.INVISIBLE
                        sv_tab5.visibility = View.INVISIBLE
                    }
                    resources.getString(R.string.live_tab2) -> {
                        cl_tab1.visibility = View.INVISIBLE
                        cl_tab2.visibility = View.VISIBLE
                        cl_tab3.visibility = View.INVISIBLE
                        cl_tab4.visibility = View.INVISIBLE
                        sv_tab5.visibility = View.INVISIBLE
                    }
                    resources.getString(R.string.live_tab3) -> {
                        cl_tab1.visibility = View.INVISIBLE
                        cl_tab2.visibility = View.INVISIBLE
                        cl_tab3.visibility = View.VISIBLE
                        cl_tab4.visibility = View.INVISIBLE
                        sv_tab5.visibility = View.INVISIBLE
                    }
                    resources.getString(R.string.live_tab4) -> {
                        cl_tab1.visibility = View.INVISIBLE
                        cl_tab2.visibility = View.INVISIBLE
                        cl_tab3.visibility = View.INVISIBLE
                        cl_tab4.visibility = View.VISIBLE
                        sv_tab5.visibility = View.INVISIBLE
                    }
                    resources.getString(R.string.live_tab5) -> {
                        cl_tab1.visibility = View.INVISIBLE
                        cl_tab2.visibility = View.INVISIBLE
                        cl_tab3.visibility = View.INVISIBLE
                        cl_tab4.visibility = View.INVISIBLE
                        sv_tab5.visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Goes back to the main live with the same steps as a tab 5 tap, but with mainLive.
        // selectId then equals mainLiveId again, and changeSelectLiveData hides this button.
        tv_back_original_live.setOnClickListener {
            changeSelectLiveData(mainLive)
            //切换视频数据
            getVideo(mainLive?.videoId)
            //切换音乐数据
            getMusic(mainLive?.musicUrl)
            getChangeLive(mainLive?.id)
            //判断是否需要循环等待小直播开播
            if (mainLive?.ismixstream == null || mainLive?.ismixstream != 0) {
                isNeedLoopSearchSmallScreen = true
            }
        }

        // The text is trimmed first, so input of only spaces gets the toast. Accepted text is sent
        // to the group and shown at once as the user's own entry, with a space after the nickname.
        // addLiveComments counts it, and notifyMsgSelf empties the field.
        tv_send_msg.setOnClickListener {
            val msg = et_send.text.toString().trim()
            if (!TextUtils.isEmpty(msg)) {
                IMManager.getInstance().sendGroupTextMsg(msg)
                notifyMsgSelf(ChatEntry(SPUtils.getNickname() + " ", msg))
                addLiveComments()
            } else {
                ToastUtils.toast(this@LivePullVRTabController, "输入内容不能为空")
            }
        }

        // Both listeners ask a logged-out user to log in. The focus listener covers the first tap,
        // which only gives the EditText focus without a click. The click listener covers later
        // taps while it is focused.
        et_send.setOnClickListener {
            if (!SPUtils.isLogin()) {
                loginDialog?.show(supportFragmentManager, "LivePullVRTabControllerLoginBSDialog")
            }
        }

        et_send.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !SPUtils.isLogin()) {
                loginDialog?.show(supportFragmentManager, "LivePullVRTabControllerLoginBSDialog")
            }
        }

        iv_more.setOnClickListener {
            dialog?.show()
        }

        iv_trans.setOnClickListener {
            shareDialog?.show()
        }

        // setUserId is called after the dialog is shown, and skipped when the anchor id is null.
        iv_head.setOnClickListener {
            homeDialog?.show()
            mainLive?.userid?.let { homeDialog?.setUserId(it) }
        }

        // Leaves the IM group before finishing. onDestroy then does the statistics and player
        // cleanup.
        iv_close_room.setOnClickListener {
            IMManager.getInstance().quitGroup()
            finish()
        }

        // Each like both animates a heart and sends addLiveZans, whose response replaces
        // tv_zan_count.
        iv_zan.setOnClickListener {
            mHeartLayout.addFavor()
            addLiveZans()
        }


        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener(){
            override fun onDown(e: MotionEvent?): Boolean {
                // The touch listener on v_double returns this value for ACTION_DOWN. Every down is
                // accepted, so v_double gets the rest of the gesture and the detector sees the
                // first up it needs for a double tap.
                return true
            }

            override fun onDoubleTap(e: MotionEvent?): Boolean {
                mHeartLayout.addFavor()
                addLiveZans()
                LogUtils.logD("onCLick:onDoubleTap")
                return super.onDoubleTap(e)
            }
        })

        // Returning the detector's result consumes the gestures v_double receives, so those
        // touches do not reach views beneath it.
        v_double.setOnTouchListener { _, event ->
            LogUtils.logD("onCLick:onTouch")
            return@setOnTouchListener  gestureDetector!!.onTouchEvent(event)
        }

        // Leaves clear mode: it shows the six views hidden by LivePullClear and empties the chat
        // again, so messages from before and during clear mode are dropped.
        iv_text.setOnClickListener {
            iv_text.visibility = View.GONE

            cl_content.visibility = View.VISIBLE
            iv_more.visibility = View.VISIBLE
            iv_zan.visibility = View.VISIBLE
            rv_head.visibility = View.VISIBLE
            iv_trans.visibility = View.VISIBLE
            tv_people_count.visibility = View.VISIBLE
            list.clear()
            adapter?.notifyDataSetChanged()
            isClear = false
        }

        // Returning false leaves each event unconsumed, so cl_content's own onTouchEvent still
        // runs.
        cl_content.setOnTouchListener { _, event ->
            val detector =
                GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {})
            detector.onTouchEvent(event)
            return@setOnTouchListener false
        }

        // Always sends status 1. The response text then decides the button's visibility in
        // addFocus.
        tv_addorcancel_foucus.setOnClickListener {
            addFocus(1)
        }

        // The checkbox is visible only in landscape. Checking it hides the message input, and
        // unchecking shows it again.
        cb_lock_screen.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                et_send.visibility = View.GONE
            } else {
                et_send.visibility = View.VISIBLE
            }
        }

        //点击介绍
        tv_live_title.setOnClickListener {
            // Each tap flips isOpenIntroduce and shows or hides tv_introduce, swapping the arrow
            // icon to match.
            if (isOpenIntroduce) {
                isOpenIntroduce = false
                tv_introduce.visibility = View.GONE
                tv_live_title.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getDrawable(R.mipmap.live_up_down),
                    null
                )
            } else {
                isOpenIntroduce = true
                tv_introduce.visibility = View.VISIBLE
                tv_live_title.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getDrawable(R.mipmap.live_up),
                    null
                )
            }
        }
    }

    /**
     * Reapplies the layout for the new orientation. Every value other than portrait, including
     * undefined, takes the landscape path.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeToPortrait()
        } else {
            changeToLandscape()
        }
    }

    /**
     * Toggles orientation: portrait switches to landscape, and anything else switches to portrait.
     */
    fun updateScreenModel() {
        val orientation: Int? = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeToLandscape()
        } else {
            changeToPortrait()
        }
    }

    /**
     * Requests landscape and stretches the VR view over the root. It hides the side buttons and
     * chat, enters immersive full screen and shows the lock checkbox. It sets display mode 2,
     * where portrait uses 1.
     */
    fun changeToLandscape() {
        val newParamsVR = vr_video_view.layoutParams as ConstraintLayout.LayoutParams
        val newParamsCenter = iv_head.layoutParams as ConstraintLayout.LayoutParams

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        newParamsVR.topToTop = com.umeng.R.id.root
        newParamsVR.startToStart = com.umeng.R.id.root
        newParamsVR.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        newParamsVR.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        iv_zan.visibility = View.GONE
        iv_trans.visibility = View.GONE
        iv_more.visibility = View.GONE
        rv_content.visibility = View.GONE
        newParamsCenter.topToTop = com.umeng.R.id.root
        //隐藏导航栏
        hideSystemUI()
        iv_head.layoutParams = newParamsCenter
        vr_video_view.layoutParams = newParamsVR
        cb_lock_screen.visibility = View.VISIBLE
        vr_video_view.displayMode = 2
    }

    /**
     * Width matches the parent, and a height of 0 with the ratio "h,16:9" makes ConstraintLayout
     * derive the height from the width. For example, 1080 px wide gives 1080 × 9 / 16 = 607.5 px,
     * rounded. topToTop is unset so the view hangs below tab. Setting only LAYOUT_FULLSCREEN drops
     * the hide flags from hideSystemUI, so the system bars return while content still lays out
     * under the status bar.
     */
    fun changeToPortrait() {
        val newParamsVR = vr_video_view.layoutParams as ConstraintLayout.LayoutParams
        val newParamsCenter = iv_head.layoutParams as ConstraintLayout.LayoutParams
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        newParamsCenter.topToTop = R.id._32dp
        newParamsVR.topToBottom = R.id.tab
        newParamsVR.topToTop = ConstraintLayout.LayoutParams.UNSET
        newParamsVR.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        newParamsVR.height = 0
        newParamsVR.dimensionRatio = "h,16:9"
        iv_zan.visibility = View.VISIBLE
        iv_trans.visibility = View.VISIBLE
        iv_more.visibility = View.VISIBLE
        rv_content.visibility = View.VISIBLE
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        iv_head.layoutParams = newParamsCenter
        vr_video_view.layoutParams = newParamsVR
        cb_lock_screen.visibility = View.GONE
        vr_video_view.displayMode = 1
    }

    /**
     * Sends the given status for the current user and the anchor. If the response text contains
     * 取消, the follow button is shown again. Any other text counts a new fan through addLiveFans
     * and hides the button. A failure only shows a toast.
     */
    fun addFocus(statis: Int) {
        val focusReq = FocusReq()
        focusReq.userid = SPUtils.getUserID()
        focusReq.followid = mainLive?.userid
        focusReq.status = statis
        HttpUtils.addFocus(this, focusReq, object : HttpUtils.SuccessOrFailListener {
            override fun onSuccess(data: String) {
                if (data.contains("取消")) {
                    tv_addorcancel_foucus.visibility = View.VISIBLE
                } else {
                    addLiveFans()
                    tv_addorcancel_foucus.visibility = View.GONE
                }
            }

            override fun onFail() {
                ToastUtils.toast(this@LivePullVRTabController, "关注失败")
            }
        })
    }

    /**
     * Chains the banners. leftEnterAnimation shows tv_welcome_room and, when it ends, fades it
     * with alphaAnimation; bottomEnterAnimation does the same for tv_top_news. The fade goes from
     * full opacity to 0.3 over 2000 ms, and its end hides both views.
     */
    private fun initAnimator() {
        leftEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        bottomEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
        alphaAnimation = AlphaAnimation(1f, 0.3f)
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
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                tv_top_news.startAnimation(alphaAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {
                tv_top_news.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Called once per screen open from initData. The result is only logged.
     */
    fun addLiveCount() {
        HttpUtils.getRetrofit().addLiveCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    LogUtils.logD("count:$data")
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LivePullVRTabController, errMsg)
                }
            })
    }

    /**
     * The returned count replaces tv_zan_count, which the timer poll also writes. A null result
     * keeps the shown text.
     */
    fun addLiveZans() {
        HttpUtils.getRetrofit().addLiveZans(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        tv_zan_count.text = "${NumberUtils.toWan(it)} 点赞"
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    /**
     * Called only after a follow response that does not contain 取消. Its result is ignored.
     */
    fun addLiveFans() {
        HttpUtils.getRetrofit().addLiveFans(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    /**
     * Sent once for each accepted chat message. The result is ignored.
     */
    fun addLiveComments() {
        HttpUtils.getRetrofit().addLiveComments(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    /**
     * Reads liveStatisticsReq.time, which in this class is set only by onDestroy just before
     * calling this.
     */
    fun addLiveOnlineTime() {
        HttpUtils.getRetrofit().addLiveOnlineTime(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    /**
     * Paired with realPeopleLiveCountDelete in onDestroy. Both show the returned count in
     * tv_people_count.
     */
    fun realPeopleLiveCountAdd() {
        HttpUtils.getRetrofit().realPeopleLiveCountAdd(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        tv_people_count.text = it.toString()
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    fun realPeopleLiveCountDelete() {
        HttpUtils.getRetrofit().realPeopleLiveCountDelete(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        tv_people_count.text = it.toString()
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    fun getLiveStreamingPeopleCount() {
        HttpUtils.getRetrofit().getLiveStreamingPeopleCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    fun getLiveStreamingAudienceCount() {
        HttpUtils.getRetrofit().getLiveStreamingAudienceCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    /**
     * With IMMERSIVE_STICKY, a swipe reveals the bars for a moment, and they hide again without
     * these flags being cleared.
     */
    private fun hideSystemUI() {
        val decorView = window.decorView
        val uiOptions =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * Polled every 5 s by the timer. A null result keeps the shown count.
     */
    fun getLiveStreamingFabulousCount() {
        HttpUtils.getRetrofit().getLiveStreamingFabulousCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        tv_zan_count.text = "${NumberUtils.toWan(it)} 点赞"
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    /**
     * Polled together with the like count. It writes the raw number into tv_people_count, without
     * the NumberUtils.toWan formatting that getGroupMemberList uses.
     */
    fun getOnlineLiveUserCount() {
        HttpUtils.getRetrofit().getOnlineLiveUserCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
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
     * The list changes on the caller's thread. The adapter notification and the scroll to the
     * newest entry are posted to the UI thread.
     */
    fun notifyMsg(entity: ChatEntry) {
        list.add(0, entity)
        runOnUiThread {
            adapter?.notifyItemInserted(0)
            rv_content.scrollToPosition(0)
        }
    }

    /**
     * Same insert as notifyMsg, then replaces et_send's text with an empty editable.
     */
    fun notifyMsgSelf(entity: ChatEntry) {
        list.add(0, entity)
        runOnUiThread {
            adapter?.notifyItemInserted(0)
            rv_content.scrollToPosition(0)
        }
        et_send.text = SpannableStringBuilder("")
    }

    /**
     * Restarting leftEnterAnimation replays the whole banner chain, including the fade, for each
     * newcomer.
     */
    fun welcomeNews(news: String) {
        tv_welcome_room.text = news
        tv_welcome_room.startAnimation(leftEnterAnimation)
    }

    /**
     * Resumes the VR stream every time. Music restarts only if the current track has finished
     * preparing; otherwise the prepared listener starts it later.
     */
    override fun onResume() {
        super.onResume()
        vr_video_view.playVideo()
        if (isMusicPrepared) {
            mediaPlayer?.start()
        }
    }

    /**
     * Runs before onResume, which repeats the same guarded start.
     */
    override fun onRestart() {
        super.onRestart()
        if (isMusicPrepared) {
            mediaPlayer?.start()
        }
    }

    /**
     * Pauses the stream and music. onStop repeats the same two calls.
     */
    override fun onPause() {
        super.onPause()
        vr_video_view.pauseVideo()
        mediaPlayer?.pause()
    }

    override fun onStop() {
        super.onStop()
        vr_video_view.pauseVideo()
        mediaPlayer?.pause()
    }

    /**
     * Sends the leave count and the watched time before shutting down. The time is in whole
     * seconds: for example, 125,400 ms since beginDate becomes 125. The timer is cancelled so no
     * more polls enqueue requests, the music player is released, and super.onDestroy runs last.
     */
    override fun onDestroy() {
        realPeopleLiveCountDelete()
        val nowDate = Date()
        val liveTime = nowDate.time - beginDate.time
        liveStatisticsReq.time = (liveTime / 1000).toInt()
        addLiveOnlineTime()
        // Destroy the VrVideoView player.
        vr_video_view.pauseRendering()
        vr_video_view.shutdown()
        timer.cancel()
        mediaPlayer?.release()
        super.onDestroy()
    }
}
