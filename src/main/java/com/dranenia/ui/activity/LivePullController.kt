/*
 * Runs the viewer side of a live room. It plays the room's main stream and an optional
 * small-screen stream in two AliPlayer instances, and adds IM group chat, member avatars, and
 * shop, follow, like and share controls. initData reads the Live from the intent and sets the
 * shared fields (mainLive, mainLiveId, selectId, liveStatisticsReq) before building dialogs,
 * views, IM and players. A Timer polls counts, the explained product and the small-screen id every
 * five seconds. Switching streams repoints the main player, and onDestroy reports viewing time and
 * then releases everything.
 */
package com.dranenia.ui.activity

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.UrlSource
import com.google.android.material.imageview.ShapeableImageView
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
import com.dranenia.bean.RECOMMEND_AND_EXPLAIN
import com.dranenia.bean.SHARELive
import com.dranenia.bean.ShopList
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.dialog.AnchorDialog
import com.dranenia.dialog.ChangeLiveBSDialog
import com.dranenia.dialog.LiveReportBSDialog
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.MoreLiveRoomDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.dialog.ShareLiveDialog
import com.dranenia.dialog.ShopListPullBSDialog
import com.dranenia.http.AnchorLiveStreamingRsp
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.IDReq
import com.dranenia.http.Live
import com.dranenia.http.LiveStatisticsReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Shop
import com.dranenia.http.TempShop
import com.dranenia.http.Video
import com.dranenia.tim.IMCallback
import com.dranenia.tim.IMManager
import com.dranenia.ui.ConstantData
import com.dranenia.ui.adapter.ChatAdapter
import com.dranenia.ui.adapter.ImageHorAdapter
import com.dranenia.utils.AnimUtils
import com.dranenia.utils.ClickUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.MaxRecyclerView
import com.dranenia.widget.like.TCHeartLayout

import java.lang.ref.WeakReference
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import org.jetbrains.anko.internals.AnkoInternals

class LivePullController : BaseController() {

    init {
        // Runs on every construction, before initData creates any player, so the native library is
        // loaded before the players start. A second load of an already loaded library in the same
        // process has no effect.
        System.loadLibrary("RtsSDK")
    }

    /**
     * Product id of the explained product, written by updateUIShop ("0" when the response has no
     * productid) and sent as goodsId when cl_explain_shop is tapped. It stays empty until the
     * first explain response with a non-empty product name.
     */
    var explainShopId = ""
    /**
     * Product id for cl_shop_recommend, filled the same way from recommend responses. A tap before
     * any recommend response sends an empty goodsId.
     */
    var recommendShopId = ""
    /**
     * True after the latest getShopCount response listed at least one goods item. showOrHideShop
     * and the iv_text restore handler read it, so leaving clear mode brings the shop icon and
     * badge back only when goods exist.
     */
    var showShop=false
    var loginDialog: LoginBSDialog? = null
    /**
     * Both enter animations are assigned in initAnimator. welcomeNews starts leftEnterAnimation,
     * and initData calls initAnimator before initIM, so IM callbacks find it already set.
     */
    lateinit var bottomEnterAnimation: Animation
    lateinit var leftEnterAnimation: Animation
    var homeDialog: AnchorDialog? = null
    var shareDialog: ShareLiveDialog? = null
    var headerAdapter: ImageHorAdapter? = null
    /**
     * The same list instance is handed to headerAdapter in initHeader. getGroupMemberList clears
     * and refills it in place, which keeps the adapter bound to current data.
     */
    var headers: ArrayList<V2TIMGroupMemberInfo> = arrayListOf()
    var adapter: ChatAdapter? = null
    /**
     * Chat entries with the newest at index 0, shared with ChatAdapter. The reversed layout in
     * initChat draws index 0 at the bottom. Clear mode and its restore both empty the list.
     */
    val list = arrayListOf<ChatEntry>()
    var reportDialog: LiveReportBSDialog? = null
    var gestureDetector: GestureDetector? = null
    /**
     * Time of the last accepted group message. Together with tempUser it drives the repeat filter
     * in receiveGroupTextMsg.
     */
    var lastSendTime: Long = 0
    var dialog: MoreLiveRoomDialog?=null
    var shareListener: UMShareListener? = null
    /**
     * True while clear mode hides the chat and overlays. The five-second explain poll checks it,
     * so updateUIShop does not show cl_explain_shop again while the screen is cleared.
     */
    var isClear: Boolean = false
    /**
     * Set in initData. onDestroy subtracts it from the current time to get the seconds watched.
     */
    lateinit var beginDate: Date
    /**
     * The room the viewer entered, taken from the intent. Switching streams changes selectId and
     * the player source but never reassigns this field, so the back button can return to it.
     */
    var mainLive: Live? = null
    /**
     * The first player always renders on surfaceView and plays the selected room. The second
     * renders on surfaceView2 for the small screen. releasePlayersAndQuitGroup sets both to null.
     */
    var aliyunVodPlayer: AliPlayer? = null
    var aliyunVodPlayer2: AliPlayer? = null
    /**
     * Built once in initData from mainLive's id and shared by every statistics call. onDestroy
     * writes its time field just before addLiveOnlineTime, and reading it before initData would
     * throw because it is lateinit.
     */
    lateinit var liveStatisticsReq: LiveStatisticsReq
    var changeLiveDialog: ChangeLiveBSDialog? = null
    var shopListDialog: ShopListPullBSDialog? = null
    lateinit var alphaAnimation: AlphaAnimation
    var animShowRecommend: TranslateAnimation? = null
    /**
     * The id of mainLive, kept so that changeSelectLiveData can tell whether the selected room is
     * the original and getRealTimeSmallLive knows which room to poll.
     */
    var mainLiveId: String = ""
    var mainSmallLiveId: String = ""
    /**
     * Id of the room the main player is showing. It starts equal to mainLiveId, changes when
     * another stream is chosen, and is passed to changeLiveDialog.show.
     */
    var selectId: String = ""
    /**
     * Last small-screen id returned by the poll. It starts empty, so the first non-null poll
     * result always differs and loads that screen.
     */
    var smallSelectId: String = ""
    /**
     * Captured on each changSVSize call from whichever surface currently holds the big or small
     * slot, then swapped between the two surfaces.
     */
    var bigLayoutParams: ConstraintLayout.LayoutParams? = null
    var smallLayoutParams: ConstraintLayout.LayoutParams? = null
    /**
     * True while surfaceView holds the big layout. changSVSize flips it on every call.
     */
    var isChange: Boolean = true
    lateinit var timer: Timer
    /**
     * When false, getRealTimeSmallLive skips its request. Choosing a stream whose ismixstream is 0
     * clears it, and choosing one with a null or non-zero value sets it again.
     */
    var isNeedLoopSearchSmallScreen: Boolean = true
    /**
     * Sender id of the last accepted group message. It starts as "0", so the first message passes
     * unless its sender id is also "0".
     */
    var tempUser: String = "0"

    //获取直播间粉丝数量。
    fun getLiveStreamingNewFansCount() {
        HttpUtils.getRetrofit().getLiveStreamingNewFansCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    //获取直播间当前在线用户数量
    fun getOnlineLiveUserCount() {
        // Called from the Timer every five seconds. tv_people_count is also written by the
        // real-people add and delete calls and by the IM member list, so whichever response
        // arrives last is shown.
        HttpUtils.getRetrofit().getOnlineLiveUserCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        findViewById<TextView>(R.id.tv_people_count).text = it.toString()
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {

                }
            })
    }

    //获取直播间点赞数量
    fun getLiveStreamingFabulousCount() {
        // Polled every five seconds. The count goes through NumberUtils.toWan before " 点赞" is
        // appended, the same format that addLiveZans writes.
        HttpUtils.getRetrofit().getLiveStreamingFabulousCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        findViewById<TextView>(R.id.tv_zan_count).text =
                            NumberUtils.toWan(it) + " 点赞"
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {

                }
            })
    }

    //获取获取直播间观看用户数量
    fun getLiveStreamingAudienceCount() {
        HttpUtils.getRetrofit().getLiveStreamingAudienceCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    //获取直播间人数，
    fun getLiveStreamingPeopleCount() {
        HttpUtils.getRetrofit().getLiveStreamingPeopleCount(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    /**
     * Called first in onDestroy, pairing with realPeopleLiveCountAdd in initData. The count it
     * returns is written to tv_people_count in the same way.
     */
    fun realPeopleLiveCountDelete() {
        HttpUtils.getRetrofit().realPeopleLiveCountDelete(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        findViewById<TextView>(R.id.tv_people_count).text = it.toString()
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {

                }
            })
    }

    /**
     * Called once from initData. The server's updated count replaces tv_people_count text.
     */
    fun realPeopleLiveCountAdd() {
        HttpUtils.getRetrofit().realPeopleLiveCountAdd(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        findViewById<TextView>(R.id.tv_people_count).text = it.toString()
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {

                }
            })
    }

    //增加观众评论
    fun addLiveComments() {
        HttpUtils.getRetrofit().addLiveComments(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    //观看直播时长。
    fun addLiveOnlineTime() {
        // onDestroy sets liveStatisticsReq.time to the watched seconds immediately before this
        // call, so the request carries that duration.
        HttpUtils.getRetrofit().addLiveOnlineTime(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    //增加观众粉丝
    fun addLiveFans() {
        // Called from addFocus only when the follow response text does not contain 取消.
        HttpUtils.getRetrofit().addLiveFans(liveStatisticsReq)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }

    //点赞
    fun addLiveZans() {
        // Both iv_zan taps and double taps on v_double call this after adding a heart. The total
        // returned by the server replaces the like label.
        HttpUtils.getRetrofit().addLiveZans(liveStatisticsReq).enqueue(object :
            RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    findViewById<TextView>(R.id.tv_zan_count).text =
                        NumberUtils.toWan(it) + " 点赞"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {

            }
        })
    }

    /**
     * Called once from initData. Unlike the other statistics calls, a failure here is shown as a
     * toast with its code and message.
     */
    fun addLiveCount() {
        HttpUtils.getRetrofit().addLiveCount(liveStatisticsReq).enqueue(object :
            RetrofitCallback<Int>() {

            override fun onSuccess(data: Int?) {
                LogUtils.logD("count:$data")
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePullController, "code $code $errMsg")
            }
        })
    }

    override fun initData() {
        super.initData()
        // Stays on screen until onPrepared of either player dismisses it.
        loading?.show()
        loginDialog = LoginBSDialog(this)
        beginDate = Date()
        keepAlive()
        // Read under the key "live". When the extra is missing, mainLive stays null, and each
        // mainLive?. call below does nothing or sends null.
        val myLive = intent.getParcelableExtra<Live>("live")
        myLive?.let {
            mainLive = it
            findViewById<TextView>(R.id.tv_name).text = it.username
        }
        mainLive?.let {
            it.id?.let { liveId ->
                ConstantData.reportLiveID = liveId
                // mainLiveId and selectId start equal, which keeps tv_back_original_live hidden
                // until another stream is chosen.
                mainLiveId = liveId
                selectId = liveId
                // Uses the room id here. The stream switch and the back button pass the room's
                // userid to the same method instead.
                getExplainAndRecommendShop(mainLive?.id)
            }
        }
        getLiveUserStatus(mainLive?.id)
        // Must be created before initTimer and addLiveCount further down, because both read it and
        // it is lateinit.
        liveStatisticsReq = LiveStatisticsReq(mainLive?.id)
        GlideUtils.loadImage1(this, mainLive?.imageurl, findViewById(R.id.iv_bg))
        initFocus()
        initDialog()
        setStatusBarColorDarkText(false)
        initHeaderMargin()
        initView()
        initHeader()
        getFocusStatus()
        // initAnimator runs before initIM, so a welcome from an early enterRoom callback already
        // has its animation.
        initAnimator()
        initIM()
        initChat()
        // Both players are created before getSmallLiveAndSetScreen below, so aliyunVodPlayer2
        // exists when that request's response sets its source.
        initLivePull()
        initLivePull2()
        // A null or non-zero ismixstream loads selectstreamid into the small screen; exactly 0
        // hides iv_change_live. For example, ismixstream 1 with selectstreamid "0" hides
        // surfaceView2. getChangeLive can later show iv_change_live again when it gets a non-empty
        // list.
        if (mainLive?.ismixstream == null || mainLive?.ismixstream != 0) {
            mainLive?.selectstreamid?.let {
                getSmallLiveAndSetScreen(it)
                mainSmallLiveId = it
            }
        } else {
            findViewById<ImageView>(R.id.iv_change_live).visibility=View.GONE
        }
        // The task runs first with no delay, so the first polls go out at once.
        initTimer()
        addLiveCount()
        realPeopleLiveCountAdd()
        getChangeLive(mainLive)
        getVideo(mainLive?.videoId)
        getShopCount(mainLive)
    }

    /**
     * Asks for the identity of the id passed in (mainLive's id in initData) and stores it in
     * ConstantData.userLiveStatus. A null result leaves the earlier value there.
     */
    fun getLiveUserStatus(userid:String?){
        HttpUtils.getRetrofit().getUserIdentity(IDReq(userid)).enqueue(object :RetrofitCallback<Int>(){
            override fun onSuccess(data: Int?) {
                data?.run {
                    ConstantData.userLiveStatus = this
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePullController,errMsg)
            }

        })
    }

    /**
     * "0" means no small screen: surfaceView2 is hidden and the second player is only paused, not
     * released, so a later id can reuse it. Any other id makes surfaceView2 visible and fetches
     * that room.
     */
    private fun getSmallLiveAndSetScreen(smallScreenLiveId: String?) {
        if (smallScreenLiveId != "0") {
            findViewById<SurfaceView>(R.id.surfaceView2).visibility = View.VISIBLE
            HttpUtils.getRetrofit().getLive(smallScreenLiveId!!)
                .enqueue(object : RetrofitCallback<Live>() {
                    override fun onSuccess(data: Live?) {
                        data?.let {
                            val urlSource = UrlSource()
                            LogUtils.logD("changeStream : id" + it.id + "  url:" + it.pullrtmpurl)
                            // Setting a new source and calling prepare is enough to switch
                            // streams. onPrepared on the second player calls start and dismisses
                            // loading.
                            urlSource.uri = it.puludpurl
                            aliyunVodPlayer2?.setDataSource(urlSource)
                            aliyunVodPlayer2?.prepare()
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(this@LivePullController, "$code $errMsg")
                    }
                })
        } else {
            findViewById<SurfaceView>(R.id.surfaceView2).visibility = View.GONE
            aliyunVodPlayer2?.pause()
        }
    }

    /**
     * Requests the goods for the given live, shows their count in the badge and records showShop.
     * For example, 3 goods give badge "3" and a visible iv_shop, while an empty list hides both. A
     * null response changes nothing.
     */
    private fun getShopCount(live: Live?) {
        live?.id?.let {
            HttpUtils.getRetrofit().getGoodsByLiveId(it, ShopList.ShopLive.value)
                .enqueue(object : RetrofitCallback<List<Shop>>() {
                    override fun onSuccess(data: List<Shop>?) {
                        data?.let {
                            if (it.size > 0) {
                                findViewById<TextView>(R.id.tv_shop_count).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.tv_shop_count).text =
                                    data.size.toString()
                                showShop=true
                            } else {
                                findViewById<TextView>(R.id.tv_shop_count).visibility =
                                    View.GONE
                                showShop=false
                            }
                            showOrHideShop()
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(this@LivePullController, errMsg)
                    }
                })
        }
    }

    /**
     * Only toggles iv_shop. The badge's visibility is set separately by each caller.
     */
    fun showOrHideShop(){
        if (showShop){
            findViewById<ImageView>(R.id.iv_shop).visibility=View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.iv_shop).visibility=View.GONE
        }
    }

    /**
     * Hides the follow button when the viewer is the anchor. getFocusStatus applies the same rule
     * again when its answer arrives.
     */
    private fun initFocus() {
        mainLive?.userid?.let {
            if (SPUtils.getUserID() == it) {
                findViewById<TextView>(R.id.tv_addorcancel_foucus).visibility = View.GONE
            }
        }
    }

    /**
     * Loads the streams this room can switch to. A non-empty list shows iv_change_live and passes
     * the list to changeLiveDialog. An empty list leaves the visibility as it was, including the
     * GONE set in initData for ismixstream 0.
     */
    fun getChangeLive(live: Live?) {
        HttpUtils.getRetrofit().getAnchorSwitchStream(live?.id)
            .enqueue(object : RetrofitCallback<AnchorLiveStreamingRsp>() {

                override fun onSuccess(data: AnchorLiveStreamingRsp?) {
                    data?.run {
                        if (dataList.size > 0) {
                            findViewById<ImageView>(R.id.iv_change_live).visibility = View.VISIBLE
                            changeLiveDialog?.setData(dataList)
                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LivePullController, "$code $errMsg")
                }
            })
    }

    /**
     * Holds the controller through a WeakReference, so a pending request does not keep it
     * reachable. If the controller has already been collected, onSuccess does nothing.
     */
    private class GetVideoCallback(controller: LivePullController) :
        RetrofitCallback<Video>() {
        private val weakReference = WeakReference(controller)

        override fun onSuccess(data: Video?) {
            val live = weakReference.get()
            live?.run {
                data?.videourl?.let {
                    // tv_video shows the URL itself, and a tap opens WebController with it under
                    // "web". A null videourl leaves tv_video as it was.
                    findViewById<TextView>(R.id.tv_video).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_video).text = it
                    findViewById<TextView>(R.id.tv_video).setOnClickListener {
                        AnkoInternals.internalStartActivity(
                            live,
                            WebController::class.java,
                            arrayOf("web" to data.videourl)
                        )
                    }
                }
            }
        }

        override fun onFailure(code: Int, errMsg: String) {
        }
    }

    /**
     * "0" hides tv_video, and a null id does nothing. Any other id starts a request whose callback
     * holds the controller only weakly.
     */
    private fun getVideo(videoId: String?) {
        when (videoId) {
            "0" -> {
                findViewById<TextView>(R.id.tv_video).visibility = View.GONE
            }
            else -> {
                videoId?.let {
                    HttpUtils.getRetrofit().getVideo(it).enqueue(GetVideoCallback(this))
                }
            }
        }
    }

    /**
     * TimerTask runs on the Timer's own thread with a fixed 5000 ms delay between runs. The
     * explain poll always asks about mainLive's id, not selectId, and the small-screen poll
     * reloads only when the id changes.
     */
    private fun initTimer() {
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                getOnlineLiveUserCount()
                getLiveStreamingFabulousCount()
                getExplain(mainLive?.id)
                getRealTimeSmallLive()
            }
        }, 0, 5000)
    }

    /**
     * Reloads the small screen only when the polled id differs from smallSelectId. For example, a
     * first response "12" loads room 12, a later "12" does nothing, and "0" hides surfaceView2. A
     * null response is ignored.
     */
    private fun getRealTimeSmallLive() {
        if (isNeedLoopSearchSmallScreen) {
            HttpUtils.getRetrofit().getLiveRoomSmallScreenId(mainLiveId)
                .enqueue(object : RetrofitCallback<String>() {
                    override fun onSuccess(data: String?) {
                        data?.let {
                            if (smallSelectId != it) {
                                smallSelectId = it
                                getSmallLiveAndSetScreen(smallSelectId)
                            }
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                    }
                })
        }
    }

    private fun getFocusStatus() {
        // Sends the viewer's id and the anchor's userid. The comment inside onSuccess describes
        // how the answer sets the follow button.
        HttpUtils.getRetrofit().updateFocusStatus(SPUtils.getUserID(), mainLive?.userid)
            .enqueue(object : RetrofitCallback<Int>() {
                override fun onSuccess(data: Int?) {
                    data?.let {
                        // 0 shows the follow button, except in the viewer's own room, and any
                        // other value hides it.
                        if (it == 0 && SPUtils.getUserID() != mainLive?.userid) {
                            //未关注
                            findViewById<TextView>(R.id.tv_addorcancel_foucus).visibility =
                                View.VISIBLE
                        } else {
                            //已关注
                            findViewById<TextView>(R.id.tv_addorcancel_foucus).visibility =
                                View.GONE
                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LivePullController, "code $code $errMsg")
                }
            })
    }

    private fun initLivePull() {
        // Config is read, changed, and written back through the setter before any source is set,
        // so it applies from the first prepare.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(applicationContext, "play1")
        aliyunVodPlayer?.isAutoPlay = true
        val config = aliyunVodPlayer?.config
        config?.mMaxDelayTime = 1000
        config?.mHighBufferDuration = 10
        config?.mStartBufferDuration = 10
        aliyunVodPlayer?.config = config
        // Attaches the player to surfaceView's surface each time the surface is created and
        // detaches it on destroy. This matters because changSVSize removes and re-adds the view,
        // and Android destroys and recreates a SurfaceView's surface when that happens.
        findViewById<SurfaceView>(R.id.surfaceView).holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    aliyunVodPlayer?.setSurface(holder.surface)
                }

                override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
                    aliyunVodPlayer?.surfaceChanged()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    aliyunVodPlayer?.setSurface(null)
                }
            }
        )
        aliyunVodPlayer?.setOnCompletionListener { }
        aliyunVodPlayer?.setOnErrorListener { }
        aliyunVodPlayer?.setOnPreparedListener(object : IPlayer.OnPreparedListener {
            // Fires after each prepare, including those from stream switches and onResume. Each
            // time it starts playback, dismisses loading and hides the iv_bg cover image.
            override fun onPrepared() {
                LogUtils.logV("live:准备成功事件")
                aliyunVodPlayer?.start()
                loading?.dismiss()
                findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
            }
        })
        aliyunVodPlayer?.setOnVideoSizeChangedListener { _, _ -> }
        aliyunVodPlayer?.setOnRenderingStartListener { }
        aliyunVodPlayer?.setOnInfoListener(object : IPlayer.OnInfoListener {
            override fun onInfo(infoBean: InfoBean?) {
            }
        })
        aliyunVodPlayer?.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
            }

            override fun onLoadingEnd() {
            }
        })
        aliyunVodPlayer?.setOnSeekCompleteListener { }
        aliyunVodPlayer?.setOnTrackChangedListener(object : IPlayer.OnTrackChangedListener {
            override fun onChangedSuccess(trackInfo: TrackInfo?) {
            }

            override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {
            }
        })
        aliyunVodPlayer?.setOnStateChangedListener { }
        aliyunVodPlayer?.setOnSnapShotListener { _, _, _ -> }
        val urlSource = UrlSource()
        // Starts on mainLive's puludpurl. prepare works asynchronously and ends in onPrepared
        // above.
        urlSource.uri = mainLive?.puludpurl
        aliyunVodPlayer?.setDataSource(urlSource)
        aliyunVodPlayer?.prepare()
    }

    private fun initLivePull2() {
        // Created with no data source. getSmallLiveAndSetScreen gives it one only when a
        // small-screen id other than "0" arrives.
        aliyunVodPlayer2 = AliPlayerFactory.createAliPlayer(applicationContext, "play3")
        aliyunVodPlayer2?.isAutoPlay = true
        val config = aliyunVodPlayer2!!.config
        config?.mMaxDelayTime = 1000
        aliyunVodPlayer2?.config = config
        findViewById<SurfaceView>(R.id.surfaceView2).holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    aliyunVodPlayer2?.setSurface(holder.surface)
                }

                override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
                    aliyunVodPlayer2?.surfaceChanged()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    aliyunVodPlayer2?.setSurface(null)
                }
            }
        )
        aliyunVodPlayer2?.setOnCompletionListener { }
        // Only the second player reports errors to the viewer, with a toast asking them to leave
        // the room and try again.
        aliyunVodPlayer2?.setOnErrorListener(object : IPlayer.OnErrorListener {
            override fun onError(info: ErrorInfo?) {
                ToastUtils.toast(this@LivePullController, "出现未知错误，请退出房间重试")
            }
        })
        aliyunVodPlayer2?.setOnPreparedListener(object : IPlayer.OnPreparedListener {
            override fun onPrepared() {
                aliyunVodPlayer2?.start()
                loading?.dismiss()
            }
        })
        aliyunVodPlayer2?.setOnVideoSizeChangedListener { _, _ -> }
        aliyunVodPlayer2?.setOnRenderingStartListener { }
        aliyunVodPlayer2?.setOnInfoListener(object : IPlayer.OnInfoListener {
            override fun onInfo(infoBean: InfoBean?) {
            }
        })
        aliyunVodPlayer2?.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
            }

            override fun onLoadingEnd() {
            }
        })
        aliyunVodPlayer2?.setOnSeekCompleteListener { }
        aliyunVodPlayer2?.setOnTrackChangedListener(object : IPlayer.OnTrackChangedListener {
            override fun onChangedSuccess(trackInfo: TrackInfo?) {
            }

            override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {
            }
        })
        aliyunVodPlayer2?.setOnStateChangedListener { }
        aliyunVodPlayer2?.setOnSnapShotListener { _, _, _ -> }
    }

    /**
     * Builds every dialog once. The share and report handlers read mainLive when they are invoked,
     * not when they are built.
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
        shareDialog =
            ShareLiveDialog(this, DataBean("", "", ""), object : ShareLiveDialog.ShareListener {
                override fun share(shareType: SHARELive) {
                    when (shareType) {
                        SHARELive.WX_CIRCLE -> {
                            ShareUtils.shareUmengUrl(
                                this@LivePullController,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                TransDataBean(live = mainLive),
                                TRANS.TRANS_LIVE,
                                shareListener
                            )
                        }
                        SHARELive.WX_FRIEND -> {
                            ShareUtils.shareUmengUrl(
                                this@LivePullController,
                                SHARE_MEDIA.WEIXIN,
                                TransDataBean(live = mainLive),
                                TRANS.TRANS_LIVE,
                                shareListener
                            )
                        }
                        SHARELive.PRIVATE_LETTER_FRIEND -> {
                            // A new PrivateLetterBSDialog is created on each tap, and it receives
                            // mainLive only when mainLive is not null.
                            val dialog = PrivateLetterBSDialog()
                            mainLive?.let {
                                dialog.setPrivateTransLiveData(mainLive!!)
                            }
                            dialog.show(
                                supportFragmentManager,
                                "shareDialogLivePullController"
                            )
                        }
                    }
                }
            })
        reportDialog = LiveReportBSDialog()
        dialog = MoreLiveRoomDialog(
            this,
            DataBean(),
            object : MoreLiveRoomDialog.MoreListener {
                override fun more(shareType: LivePullMore) {
                    when (shareType) {
                        LivePullMore.LivePullShare -> {
                            shareDialog?.show()
                        }
                        LivePullMore.LivePullReport -> {
                            reportDialog?.show(
                                supportFragmentManager,
                                "LivePullReportDialog"
                            )
                        }
                        // Enters clear mode: group_clear, the explain card and the shop badge are
                        // hidden, iv_text appears as the restore button, and the chat is emptied.
                        // showOrHideShop still follows showShop, so iv_shop keeps its state.
                        LivePullMore.LivePullClear -> {
                            findViewById<Group>(R.id.group_clear).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.iv_text).visibility =
                                View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.cl_explain_shop).visibility=View.GONE
                            showOrHideShop()
                            findViewById<TextView>(R.id.tv_shop_count).visibility=View.GONE
                            isClear = true
                            list.clear()
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
        homeDialog = AnchorDialog(
            this@LivePullController,
            object : AnchorDialog.UserInfoListener {
                override fun report() {
                    reportDialog?.show(supportFragmentManager, "LivePullReportDialog")
                }

                // Sends the opposite status: a foucusStatus of 1 calls addFocus(0), and any other
                // value calls addFocus(1).
                override fun addFocusListener(foucusStatus: Int) {
                    if (foucusStatus == 1) {
                        addFocus(0)
                    } else {
                        addFocus(1)
                    }
                }

                override fun goHome() {
                    AnkoInternals.internalStartActivity(
                        this@LivePullController,
                        OtherHomeController::class.java,
                        arrayOf("otherId" to mainLive?.userid)
                    )
                }
            })

        changeLiveDialog = ChangeLiveBSDialog(object : ChangeLiveBSDialog.ChangeLiveStreamCallback {
            // Order of steps: the shop dialog and main player move to the chosen live, then the
            // video link, explain and recommend cards, and shop count reload for it. Here
            // getExplainAndRecommendShop receives the live's userid.
            override fun changLive(live: Live?) {
                shopListDialog?.live = live
                changeSelectLiveData(live)
                getVideo(live?.videoId)
                getExplainAndRecommendShop(live?.userid)
                getShopCount(live)
                // Follows the same rule as initData, but also sets isNeedLoopSearchSmallScreen,
                // which stops the Timer's small-screen poll for a live whose ismixstream is 0.
                if (live?.ismixstream == null || live.ismixstream != 0) {
                    isNeedLoopSearchSmallScreen = true
                    findViewById<SurfaceView>(R.id.surfaceView2).visibility = View.VISIBLE
                    getSmallLiveAndSetScreen(live?.selectstreamid)
                } else {
                    isNeedLoopSearchSmallScreen = false
                    findViewById<SurfaceView>(R.id.surfaceView2).visibility = View.GONE
                }
            }
        })

        // Starts from mainLive. The stream switch and the back button reassign live so the dialog
        // lists the current room's goods.
        shopListDialog = ShopListPullBSDialog(mainLive,object : ShopListPullBSDialog.ChooseShopListener {
            override fun login() {
                loginDialog?.show(supportFragmentManager, "LivePullControllerLoginBSDialog")
            }

            override fun choose(shop: Shop?) {

            }
        })

    }

    private fun changeSelectLiveData(live: Live?) {
        // Each call shows loading, and the main player's next onPrepared dismisses it. A live with
        // a null id keeps the previous selectId, but the player still gets that live's URL.
        loading?.show()
        if (live?.id != null) {
            selectId = live.id!!
        }
        val urlSource = UrlSource()
        urlSource.uri = live?.puludpurl
        aliyunVodPlayer?.setDataSource(urlSource)
        aliyunVodPlayer?.prepare()
        // tv_back_original_live is visible only while another room is selected. After the back
        // button passes mainLive, selectId equals mainLiveId again and it hides.
        if (selectId != mainLiveId) {
            //显示按钮
            findViewById<TextView>(R.id.tv_back_original_live).visibility = View.VISIBLE
        } else {
            //隐藏按钮
            findViewById<TextView>(R.id.tv_back_original_live).visibility = View.GONE
        }
    }

    private fun initHeader() {
        // The adapter is bound to the headers list itself, so the in-place refills in
        // getGroupMemberList only need notifyDataSetChanged.
        headerAdapter = ImageHorAdapter(headers)
        findViewById<RecyclerView>(R.id.rv_head).adapter = headerAdapter
        GlideUtils.loadImage(this, mainLive?.userimage, findViewById<ShapeableImageView>(R.id.iv_head))
    }

    private fun initChat() {
        adapter = ChatAdapter(list)
        val layoutManager = LinearLayoutManager(this)
        // With stackFromEnd and reverseLayout together, item 0 sits at the bottom edge. notifyMsg
        // inserts at 0 and scrolls there, so new lines appear at the bottom and push older ones
        // up.
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        findViewById<MaxRecyclerView>(R.id.rv_content).layoutManager = layoutManager
        findViewById<MaxRecyclerView>(R.id.rv_content).itemAnimator = SlideInUpAnimator(
            OvershootInterpolator(1f)
        )
        findViewById<MaxRecyclerView>(R.id.rv_content).adapter = adapter
    }

    private fun initIM() {
        // All callbacks are registered before login at the end of this method. loginSuccess then
        // sets the viewer's profile and joins the group named by mainLive's id, and the member
        // callbacks refresh avatars and counts.
        App.getInstance().initIMSDK(object : IMCallback {
            override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {

            }

            override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {

            }

            override fun getConversationList(list: V2TIMConversationResult?) {

            }

            override fun getGroupHistoryMessageList(messageList: List<V2TIMMessage>?) {

            }

            override fun getC2CHistoryMessageList(messageList: List<V2TIMMessage>?) {

            }

            override fun createRoom(roomID: String?) {

            }

            override fun createRoomExist() {

            }

            override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                // Welcomes the last entry of memberList, then asks for the full member list. The
                // answer arrives in getGroupMemberList below.
                welcomeNews("欢迎 " + memberList!![memberList.size - 1].nickName + " 进入房间")
                mainLive?.id?.let {
                    IMManager.getInstance().getGroupMemberList(it)
                }

            }

            override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {

            }

            override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {
                // A member leaving also refreshes the member list, so the count and avatars drop
                // the leaver.
                mainLive?.id?.let {
                    IMManager.getInstance().getGroupMemberList(it)
                }
            }

            override fun receiveGroupCustomerMsg(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                customData: ByteArray?
            ) {

            }

            override fun receiveC2CTextMessage(
                msgID: String?,
                sender: V2TIMUserInfo?,
                text: String?
            ) {

            }

            override fun receiveC2CCustomMessage(
                msgID: String?,
                sender: V2TIMUserInfo?,
                customData: ByteArray?
            ) {

            }

            override fun receiveGroupTextMsg(
                msgID: String?,
                groupID: String?,
                sender: V2TIMGroupMemberInfo?,
                text: String?
            ) {
                // Repeated messages from the same sender are dropped within REPEAT_MESSAGE_WINDOW_MS
                val interval = System.currentTimeMillis() - lastSendTime
                // For example, A then A again inside the window shows only the first message,
                // while A, B, A shows all three. lastSendTime is shared across senders, so every
                // accepted message restarts the window.
                if (tempUser != sender?.userID || interval > REPEAT_MESSAGE_WINDOW_MS) {
                    notifyMsg(ChatEntry(sender!!.nickName, text!!))
                    lastSendTime = System.currentTimeMillis()
                    tempUser = sender.userID
                }

            }

            override fun loginSuccess() {
                IMManager.getInstance().setSelfInfo(SPUtils.getNickname(), SPUtils.getHeadImg())
                mainLive?.id?.let {
                    IMManager.getInstance().joinGroup(it)
                }
            }

            override fun loginFail() {
                LogUtils.logV("im-loginFail")
            }

            // The member count, formatted by NumberUtils.toWan, overwrites tv_people_count. The
            // avatar row is rebuilt from the same list.
            override fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?) {
                result?.let {
                    it.memberInfoList?.let {
                        findViewById<TextView>(R.id.tv_people_count).text =
                            NumberUtils.toWan(it.size)
                        headers.clear()
                        headers.addAll(it)
                        headerAdapter?.notifyDataSetChanged()
                    }
                }
            }

        })
        IMManager.getInstance().login(SPUtils.getUserID())
    }

    fun initView() {
        // Passes the content layout, the input and the send button to buttonBeyondKeyboardLayout,
        // so the input row is handled together with the keyboard.
        buttonBeyondKeyboardLayout(
            findViewById(R.id.cl_content),
            findViewById(R.id.et_send),
            findViewById(R.id.tv_send_msg)
        )
    }

    /**
     * Moves v_topline below the status bar by making its top margin equal to the status bar height
     * and constraining it to root's top and start.
     */
    fun initHeaderMargin() {
        val v = findViewById<View>(R.id.v_topline)
        val layoutParams = v.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        layoutParams.topToTop = R.id.root
        layoutParams.startToStart = R.id.root
        v.layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        // Returns to the original room with the same steps as the change-live callback, using
        // mainLive. The shop card requests get mainLive's userid.
        findViewById<TextView>(R.id.tv_back_original_live).setOnClickListener {
            changeSelectLiveData(mainLive)
            getVideo(mainLive?.videoId)
            getExplainAndRecommendShop(mainLive?.userid)
            shopListDialog?.live = mainLive
            getShopCount(mainLive)
            if (mainLive?.ismixstream == null || mainLive?.ismixstream != 0) {
                isNeedLoopSearchSmallScreen = true
                findViewById<SurfaceView>(R.id.surfaceView2).visibility = View.VISIBLE
                getSmallLiveAndSetScreen(mainLive?.selectstreamid)
            } else {
                isNeedLoopSearchSmallScreen = false
                findViewById<SurfaceView>(R.id.surfaceView2).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_send_msg).setOnClickListener {
            // The text is trimmed, so input made only of spaces counts as empty and gets the
            // toast. notifyMsgSelf shows the message locally and clears et_send.
            val msg = findViewById<EditText>(R.id.et_send).text.toString().trim()
            if (!TextUtils.isEmpty(msg)) {
                IMManager.getInstance().sendGroupTextMsg(msg)
                notifyMsgSelf(ChatEntry(SPUtils.getNickname() + " ", msg))
                // addLiveComments runs only when a message was sent.
                addLiveComments()
            } else {
                ToastUtils.toast(this@LivePullController, "输入内容不能为空")
            }
        }
        // Both a click and gaining focus open the login dialog for viewers who are not logged in.
        // Focus usually arrives on the first tap and click on later taps, so both paths are
        // covered.
        findViewById<EditText>(R.id.et_send).setOnClickListener {
            if (!SPUtils.isLogin()) {
                loginDialog?.show(supportFragmentManager, "LivePullControllerLoginBSDialog")
            }
        }
        findViewById<EditText>(R.id.et_send).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus && !SPUtils.isLogin()) {
                    loginDialog?.show(
                        supportFragmentManager,
                        "LivePullControllerLoginBSDialog"
                    )
                }
            }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            dialog?.show()
        }
        findViewById<ShapeableImageView>(R.id.iv_head).setOnClickListener {
            homeDialog?.show()
            mainLive?.userid?.let {
                homeDialog?.setUserId(it)
            }
        }
        findViewById<ImageView>(R.id.iv_out).setOnClickListener {
            // Releasing here sets both players to null, so onDestroy's null check skips the second
            // release.
            releasePlayersAndQuitGroup()
            finish()
        }
        findViewById<ImageView>(R.id.iv_zan).setOnClickListener {
            findViewById<TCHeartLayout>(R.id.mHeartLayout).addFavor()
            addLiveZans()
        }
        gestureDetector =
            GestureDetector(
                this,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDown(e: MotionEvent?): Boolean {
                        // onDown accepts every gesture. The touch listener on v_double returns the
                        // detector's result, so the view receives the rest of the gesture.
                        return true
                    }

                    override fun onDoubleTap(e: MotionEvent?): Boolean {
                        // Works the same as the iv_zan button: one heart animation and one like
                        // request per double tap.
                        findViewById<TCHeartLayout>(R.id.mHeartLayout).addFavor()
                        addLiveZans()
                        LogUtils.logD("onCLick:onDoubleTap")
                        return super.onDoubleTap(e)
                    }
                })
        findViewById<View>(R.id.v_double).setOnTouchListener { _, event ->
            LogUtils.logD("onCLick:onTouch")
            gestureDetector!!.onTouchEvent(event)
        }
        // Leaves clear mode. The chat is emptied again, the explain card returns, and the shop
        // badge shows only when showShop is true.
        findViewById<ImageView>(R.id.iv_text).setOnClickListener {
            findViewById<ImageView>(R.id.iv_text).visibility = View.GONE
            findViewById<Group>(R.id.group_clear).visibility = View.VISIBLE
            list.clear()
            adapter?.notifyDataSetChanged()
            findViewById<ConstraintLayout>(R.id.cl_explain_shop).visibility = View.VISIBLE
            showOrHideShop()
            findViewById<TextView>(R.id.tv_shop_count).visibility =
                if (showShop) View.VISIBLE else View.GONE
            isClear = false
        }

        findViewById<ConstraintLayout>(R.id.cl_content).setOnTouchListener(object :
            View.OnTouchListener {
            // Returns false for every event, so cl_content never consumes touches. A new detector
            // with an empty listener is built for each event, and its result is ignored.
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                val gestureDetector =
                    GestureDetector(this@LivePullController, object : GestureDetector.SimpleOnGestureListener() {})
                gestureDetector.onTouchEvent(p1)
                return false
            }
        })

        findViewById<TextView>(R.id.tv_addorcancel_foucus).setOnClickListener {
            // Always requests status 1. The text of the response, not this value, decides whether
            // the button shows again.
            addFocus(1)
        }

        findViewById<ImageView>(R.id.iv_shop).setOnClickListener {
            showOrDissmissShopDialog()
        }
        findViewById<ConstraintLayout>(R.id.cl_explain_shop).setOnClickListener {
            // Opens the goods page with explainShopId, which is empty until an explain response
            // with a product name has arrived.
            AnkoInternals.internalStartActivity(
                this,
                GoodsDetailController::class.java,
                arrayOf("goodsId" to explainShopId, "userId" to mainLive?.userid)
            )
        }
        findViewById<ConstraintLayout>(R.id.cl_shop_recommend).setOnClickListener {
            AnkoInternals.internalStartActivity(
                this,
                GoodsDetailController::class.java,
                arrayOf("goodsId" to recommendShopId, "userId" to mainLive?.userid)
            )
        }
        findViewById<ImageView>(R.id.iv_change_live).setOnClickListener {
            // Passes selectId so the dialog opens with the room currently playing.
            changeLiveDialog?.show(
                selectId,
                supportFragmentManager,
                "changeLiveDialogLivePullController"
            )
        }
        findViewById<SurfaceView>(R.id.surfaceView2).setOnClickListener {
            // Both surfaces swap only when mainLive's ismixstream is null or non-zero. This check
            // reads mainLive even after another stream has been selected.
            if (mainLive?.ismixstream == null || mainLive?.ismixstream != 0) {
                changSVSize()
            }
        }
        findViewById<SurfaceView>(R.id.surfaceView).setOnClickListener {
            if (mainLive?.ismixstream == null || mainLive?.ismixstream != 0) {
                changSVSize()
            }
        }

    }


    // Swaps the big and small surfaces by exchanging their layout params and z-order
    fun changSVSize() {
        // For example, when isChange is true, surfaceView gets the small params and surfaceView2
        // the big ones. surfaceView2 is re-added at index 0 and surfaceView at index 2, so the
        // small one draws on top. Both views are removed first, so the insert indexes count only
        // the remaining children.
        if (isChange) {
            bigLayoutParams =
                findViewById<SurfaceView>(R.id.surfaceView).layoutParams as ConstraintLayout.LayoutParams
            smallLayoutParams =
                findViewById<SurfaceView>(R.id.surfaceView2).layoutParams as ConstraintLayout.LayoutParams
            findViewById<ConstraintLayout>(R.id.root).removeView(findViewById(R.id.surfaceView))
            findViewById<ConstraintLayout>(R.id.root).removeView(findViewById(R.id.surfaceView2))
            findViewById<SurfaceView>(R.id.surfaceView).layoutParams = smallLayoutParams
            findViewById<SurfaceView>(R.id.surfaceView2).layoutParams = bigLayoutParams
            findViewById<ConstraintLayout>(R.id.root).addView(findViewById(R.id.surfaceView2), 0)
            findViewById<ConstraintLayout>(R.id.root).addView(findViewById(R.id.surfaceView), 2)
            isChange = false
        } else {
            bigLayoutParams =
                findViewById<SurfaceView>(R.id.surfaceView2).layoutParams as ConstraintLayout.LayoutParams
            smallLayoutParams =
                findViewById<SurfaceView>(R.id.surfaceView).layoutParams as ConstraintLayout.LayoutParams
            findViewById<ConstraintLayout>(R.id.root).removeView(findViewById(R.id.surfaceView))
            findViewById<ConstraintLayout>(R.id.root).removeView(findViewById(R.id.surfaceView2))
            findViewById<SurfaceView>(R.id.surfaceView).layoutParams = bigLayoutParams
            findViewById<SurfaceView>(R.id.surfaceView2).layoutParams = smallLayoutParams
            findViewById<ConstraintLayout>(R.id.root).addView(findViewById(R.id.surfaceView), 0)
            findViewById<ConstraintLayout>(R.id.root).addView(findViewById(R.id.surfaceView2), 2)
            isChange = true
        }
    }

    /**
     * Requests the explained product for the given id. A null response leaves the card unchanged,
     * and an empty product name hides it through updateUIShop.
     */
    private fun getExplain(userid: String?) {
        userid?.let {
            HttpUtils.getRetrofit().getExplainAndRecommend(
                it,
                ShopList.ShopLive.value,
                RECOMMEND_AND_EXPLAIN.EXPLAIN.value
            )
                .enqueue(object : RetrofitCallback<TempShop>() {
                    override fun onSuccess(data: TempShop?) {
                        data?.run {
                            updateUIShop(RECOMMEND_AND_EXPLAIN.EXPLAIN, this)
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                    }
                })
        }
    }

    /**
     * Fetches the explanation first and then the recommendation. The recommend response goes to
     * updateUIShop even when it is null, where an empty product name is ignored.
     */
    fun getExplainAndRecommendShop(liveId: String?) {
        liveId?.let {
            getExplain(liveId)
            HttpUtils.getRetrofit().getExplainAndRecommend(
                it,
                ShopList.ShopLive.value,
                RECOMMEND_AND_EXPLAIN.RECOMMEND.value
            )
                .enqueue(object : RetrofitCallback<TempShop>() {
                    override fun onSuccess(data: TempShop?) {
                        updateUIShop(RECOMMEND_AND_EXPLAIN.RECOMMEND, data)
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                    }
                })
        }
    }

    private fun updateUIShop(status: RECOMMEND_AND_EXPLAIN, data: TempShop?) {
        when (status) {
            RECOMMEND_AND_EXPLAIN.RECOMMEND -> {
                // A recommendation appears only on load, on a stream switch, or on the back
                // button, because it is not polled. animShowRecommend's end listener hides the
                // card again after it has played.
                if (!TextUtils.isEmpty(data?.productname)) {
                    findViewById<ConstraintLayout>(R.id.cl_shop_recommend).visibility = View.VISIBLE
                    GlideUtils.loadImage(
                        this,
                        data?.imageurl,
                        findViewById(R.id.iv_shop_head)
                    )
                    findViewById<TextView>(R.id.tv_price).text =
                        data?.yourprice.toString()
                    findViewById<TextView>(R.id.tv_content).text = data?.productname
                    // A missing productid becomes "0", and that value is what a tap on the card
                    // sends.
                    recommendShopId = data?.productid ?: "0"
                    findViewById<ConstraintLayout>(R.id.cl_shop_recommend).startAnimation(
                        animShowRecommend
                    )
                }
            }
            RECOMMEND_AND_EXPLAIN.EXPLAIN -> {
                if (!TextUtils.isEmpty(data?.productname)) {
                    // While clear mode is on, the card stays hidden even as its contents update,
                    // so leaving clear mode shows current data.
                    findViewById<ConstraintLayout>(R.id.cl_explain_shop).visibility =
                        if (isClear) View.GONE else View.VISIBLE
                    GlideUtils.loadImage(
                        this,
                        data?.imageurl,
                        findViewById(R.id.iv_explain_head)
                    )

                    findViewById<TextView>(R.id.tv_explain_price).text =
                        data?.yourprice.toString()
                    explainShopId = data?.productid ?: "0"
                } else {
                    // An empty product name hides the explain card even outside clear mode.
                    findViewById<ConstraintLayout>(R.id.cl_explain_shop).visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    fun addFocus(statis: Int) {
        // Follows or unfollows with the given status for the pair of the viewer and mainLive's
        // userid. Callers pass 1 from the button and either 0 or 1 from AnchorDialog.
        val req = FocusReq()
        req.userid = SPUtils.getUserID()
        req.followid = mainLive?.userid
        req.status = statis
        HttpUtils.addFocus(this, req, object : HttpUtils.SuccessOrFailListener {
                override fun onSuccess(data: String) {
                    // A success text containing 取消 shows the follow button again. Any other
                    // success text records a new fan and hides the button.
                    if (data.contains("取消")) {
                        findViewById<TextView>(R.id.tv_addorcancel_foucus).visibility = View.VISIBLE
                    } else {
                        addLiveFans()
                        findViewById<TextView>(R.id.tv_addorcancel_foucus).visibility = View.GONE
                    }
                }

                override fun onFail() {
                    ToastUtils.toast(this@LivePullController, "关注失败")
                }
            }
        )
    }

    private fun initAnimator() {
        // Sets up a chain: each enter animation shows its text view, and at its end starts
        // alphaAnimation. The shared alphaAnimation fades from 1 to 0.3 over 2000 ms and then
        // hides both text views.
        leftEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        bottomEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
        alphaAnimation = AlphaAnimation(1f, 0.3f)
        alphaAnimation.setDuration(2000)
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<TextView>(R.id.tv_welcome_room).visibility = View.GONE
                findViewById<TextView>(R.id.tv_top_news).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        leftEnterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                findViewById<TextView>(R.id.tv_welcome_room).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<TextView>(R.id.tv_welcome_room).startAnimation(alphaAnimation)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        bottomEnterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                findViewById<TextView>(R.id.tv_top_news).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<TextView>(R.id.tv_top_news).startAnimation(alphaAnimation)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        // The arguments go to AnimUtils.translationRelativeAnim. The end listener below hides
        // cl_shop_recommend after each run.
        animShowRecommend = AnimUtils.translationRelativeAnim(1000L, 0f, 1f, 0f, 0f, 5_000L)
        animShowRecommend?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<ConstraintLayout>(R.id.cl_shop_recommend).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })

    }

    /**
     * Uses isAdded to pick the action, so one tap on iv_shop opens the dialog and the next closes
     * it.
     */
    fun showOrDissmissShopDialog() {
        shopListDialog?.let {
            if (it.isAdded) {
                it.dismiss()
            } else {
                it.show(supportFragmentManager, "LivePullShopDialog")
            }
        }
    }

    /**
     * The entry is added to list on the caller's thread, and the adapter is told on the UI thread,
     * followed by a scroll to the newest line at position 0.
     */
    fun notifyMsg(entity: ChatEntry) {
        list.add(0, entity)
        runOnUiThread {
            adapter?.notifyItemInserted(0)
            findViewById<MaxRecyclerView>(R.id.rv_content).scrollToPosition(0)
        }
    }

    /**
     * Same insert and scroll as notifyMsg, then et_send is emptied so the sent text leaves the
     * input.
     */
    fun notifyMsgSelf(entity: ChatEntry) {
        list.add(0, entity)
        runOnUiThread {
            adapter?.notifyItemInserted(0)
            findViewById<MaxRecyclerView>(R.id.rv_content).scrollToPosition(0)
        }
        findViewById<EditText>(R.id.et_send).text = SpannableStringBuilder("")
    }

    /**
     * leftEnterAnimation's listeners show tv_welcome_room, then fade it and hide it.
     */
    fun welcomeNews(news: String) {
        findViewById<TextView>(R.id.tv_welcome_room).text = news
        findViewById<TextView>(R.id.tv_welcome_room).startAnimation(leftEnterAnimation)
    }

    /**
     * Prepares both players again after returning from the background. onPrepared restarts each
     * one, and the surface callbacks rebind their surfaces.
     */
    override fun onResume() {
        super.onResume()
        aliyunVodPlayer?.prepare()
        aliyunVodPlayer2?.prepare()
    }

    /**
     * Pause keeps both players and their sources, so onResume can prepare them again.
     */
    override fun onPause() {
        super.onPause()
        aliyunVodPlayer?.pause()
        aliyunVodPlayer2?.pause()
    }

    override fun onStop() {
        super.onStop()
        // Stops both players. onResume prepares them again if the activity comes back.
        aliyunVodPlayer?.stop()
        aliyunVodPlayer2?.stop()
    }

    override fun onDestroy() {
        // Order matters: statistics are sent while liveStatisticsReq and the players still exist.
        // For example, 125000 ms between beginDate and now sends time 125, then the Timer is
        // cancelled so no further polls run.
        realPeopleLiveCountDelete()
        val endDate = Date()
        liveStatisticsReq.time = ((endDate.time - beginDate.time) / 1000).toInt()
        addLiveOnlineTime()
        timer.cancel()
        // Skipped when iv_out has already released both players and set them to null.
        if (aliyunVodPlayer != null || aliyunVodPlayer2 != null) {
            releasePlayersAndQuitGroup()
        }
        super.onDestroy()
    }

    /**
     * Stops and releases both players and leaves the IM group. The players are nulled, so onDestroy
     * repeats none of it after iv_out.
     */
    private fun releasePlayersAndQuitGroup() {
        aliyunVodPlayer?.stop()
        aliyunVodPlayer?.release()
        aliyunVodPlayer = null
        aliyunVodPlayer2?.stop()
        aliyunVodPlayer2?.release()
        aliyunVodPlayer2 = null
        IMManager.getInstance().quitGroup()
    }

    /**
     * Layout that holds every view id used in this controller.
     */
    override fun getLayoutId(): Int = R.layout.activity_live_pull
}
