/*
 * Runs the anchor's live-broadcast screen. It pushes the camera through the live engine to an RTMP
 * URL, plays a second stream in a small SurfaceView, and lays chat, viewer avatars, counters and
 * dialogs over them. initData resolves the Live record from the intent or from saved preferences,
 * then wires views, dialogs, IM, the push engine, the small-window player and a 5-second polling
 * timer in a fixed order. The fields live, mainLiveId, selectedId and isChange are shared by the
 * dialogs, the tap handlers and the server calls that switch or swap the mixed stream. Closing
 * goes through a confirm dialog, a close request and a hand-off to the statistics screen, and
 * onDestroy tears down the timer, the player and the engine.
 */
package com.dranenia.ui.activity

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.RemoteException
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alivc.live.AliLiveBeautyManager
import com.alivc.live.AliLiveCallback
import com.alivc.live.AliLiveConfig
import com.alivc.live.AliLiveConstants
import com.alivc.live.AliLiveEngine
import com.alivc.live.AliLiveError
import com.alivc.live.AliLiveRTMPConfig
import com.alivc.live.AliLiveRenderView
import com.alivc.live.AliLiveRtmpCodes.*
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
import com.dranenia.ali.BeautyManager
import com.dranenia.ali.OrientationDetector
import com.dranenia.ali.face.BeautyClickAndSlideListener
import com.dranenia.ali.face.BeautyView
import com.dranenia.bean.ChatEntry
import com.dranenia.bean.DataBean
import com.dranenia.bean.IdData
import com.dranenia.bean.RECOMMEND_AND_EXPLAIN
import com.dranenia.bean.SHARELive
import com.dranenia.bean.ShopList
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.bean.UapdateLiveData
import com.dranenia.dialog.AnchorDialog
import com.dranenia.dialog.ChangeLiveBSDialog
import com.dranenia.dialog.CommonDialog
import com.dranenia.dialog.MoreLiveRoomDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.dialog.ShareLiveDialog
import com.dranenia.dialog.ShopListBSDialog
import com.dranenia.http.AnchorLiveStreamingRsp
import com.dranenia.http.ChangeLiveReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.IDReq
import com.dranenia.http.Live
import com.dranenia.http.LiveStatisticsReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Shop
import com.dranenia.tim.IMCallback
import com.dranenia.tim.IMManager
import com.dranenia.ui.ConstantData
import com.dranenia.ui.adapter.ChatAdapter
import com.dranenia.ui.adapter.ImageHorAdapter
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.LogUtils.Companion.logI
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Fields are declared next to the methods that use them. Each lateinit field is set somewhere in
 * initData's call chain, and reading one before that point throws
 * UninitializedPropertyAccessException.
 */
class LivePushController : BaseController() {
    lateinit var mAliLiveEngine: AliLiveEngine
    lateinit var mAliLiveConfig: AliLiveConfig
    /**
     * Cover image URL copied from the Live record.
     */
    var pushCover: String? = null
    /**
     * RTMP URL handed to startPush, both at start and again when a reconnect needs a new push.
     */
    var pushLive: String? = null
    /**
     * Room id, used for the statistics request, the IM group join, member-list refreshes and the
     * close request.
     */
    var pushID: String? = null
    /**
     * Starts empty. initData fills it from the intent or from SPUtils, and closeRoom resets the
     * saved copy to "".
     */
    var companyId = ""

    /**
     * Setup entry point. Identifiers are resolved first, because the later init calls read live,
     * pushID, pushLive and mainLiveId.
     */
    override fun initData() {
        // A non-null intent value wins and is also saved, so a later launch without extras can
        // restore it below.
        intent.getStringExtra("companyId")?.let {
            companyId = it
            SPUtils.companyId = companyId
        }
        // Falls back to the saved companyId only when the intent supplied none or an empty one.
        if(TextUtils.isEmpty(companyId)) {
            SPUtils.companyId?.let {
                companyId = it
            }
        }
        intent.getParcelableExtra<Live>("live")?.let {
            SPUtils.setPushLive(it)
            live = it
            it.selectstreamid?.let {
                selectedId = it
            }
            pushID = it.id
            var id = it.id
            // When the record has no id, mainLiveId keeps its "" default.
            if (id != null) {
                mainLiveId = id
            }
            pushLive = it.pushrtmpurl
            pushCover = it.imageurl
        }

        // Runs only when the intent carried no Live. It fills the same fields from the saved
        // record, and leaves them unset if nothing was saved.
        if (live == null) {
            SPUtils.livePush?.let {
                live = it
                it.selectstreamid?.let {
                    selectedId = it
                }
                pushID = it.id
                var id = it.id
                if (id != null) {
                    mainLiveId = id
                }
                pushLive = it.pushrtmpurl
                pushCover = it.imageurl
            }
        }
        ConstantData.userLiveStatus = SPUtils.userStatus
        startDate = Date()
        // Must be built before initTimer, whose first tick runs at once and sends this request.
        liveStatisticsReq = LiveStatisticsReq(pushID)
        keepAlive()
        initOrientationDetector()
        setStatusBarColorDarkText(false)
        initHeaderMargin()
        // initView and initDialog run after live is resolved, because ShopListBSDialog receives
        // the live value current at construction.
        initView()
        initDialog()

        initHeader()

        initAnimator()
        initChat()
        // IM setup registers its callbacks, then logs in. Joining the room's group happens later,
        // in loginSuccess.
        initIM()
        getChangeLive()
        // Needs the BeautyView to exist (initCallback reads it), and it starts preview and push at
        // once.
        initLivePush()
        val streamId = live?.selectstreamid
        // The small window opens only for a mixed room with a stream id. With ismixstream 1 and id
        // "12" it fetches stream 12. With ismixstream 0, or a null id, the change button is
        // hidden. When live itself is null, streamId is null too, so the else branch runs.
        if (live?.ismixstream != 0 && streamId != null) {
            initMiniWindow(streamId)
        } else {
            findViewById<ImageView>(R.id.iv_change_live).visibility = View.GONE
        }
        initTimer()
        // aliyunVodPlayer2 is assigned here, after initMiniWindow has queued its request. The safe
        // calls in that callback do nothing while the player is still null.
        initLivePull2()

        getShopCount(live)
    }

    /**
     * Shows the shop icon only when the server lists at least one good for this live. A null list
     * or a failed request leaves the icon's visibility untouched.
     */
    private fun getShopCount(currentLiveTemp: Live?) {
        currentLiveTemp?.let {
            val tempId = it.id
            if (tempId != null) {

                HttpUtils.retrofit.getGoodsByLiveId(tempId,ShopList.ShopLive.value)
                        .enqueue(object : RetrofitCallback<List<Shop>>() {
                            override fun onSuccess(data: List<Shop>?) {
                                data?.let {
                                    if (it.size> 0){
                                        findViewById<ImageView>(R.id.iv_shop).visibility = View.VISIBLE
                                    }else{
                                        findViewById<ImageView>(R.id.iv_shop).visibility = View.GONE
                                    }
                                }
                            }

                            override fun onFailure(code: Int, errMsg: String) {
                            }
                        })
            }
        }
    }

    /**
     * "0" means no second stream: the change button is hidden and no request is sent. Any other id
     * shows surfaceView2 and plays that stream's puludpurl in it.
     */
    private fun initMiniWindow(streamId: String) {
        if (!streamId.equals("0")) {
            findViewById<SurfaceView>(R.id.surfaceView2).visibility = View.VISIBLE

            HttpUtils.retrofit.getLive(streamId).enqueue(object : RetrofitCallback<Live>() {
                override fun onSuccess(data: Live?) {
                    data?.let {
                        val source = UrlSource()
                        LogUtils.logD("changeStream : id" + data.id + "  url:" + data.pullrtmpurl)
                        // The player gets puludpurl, while the log line prints pullrtmpurl.
                        source.uri = it.puludpurl
                        aliyunVodPlayer2?.setDataSource(source)
                        aliyunVodPlayer2?.prepare()
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LivePushController, code.toString() + " " + errMsg)
                }

            })
        } else {
            findViewById<ImageView>(R.id.iv_change_live).visibility = View.GONE
        }
    }

    /**
     * Asks the server for the streams the anchor may switch to. A non-empty list reveals the
     * change button and fills the dialog. The reply arrives later, so it can make the button
     * visible after initData hid it.
     */
    fun getChangeLive() {
        HttpUtils.retrofit.getAnchorSwitchStream(live?.id).enqueue(object : RetrofitCallback<AnchorLiveStreamingRsp>() {
            override fun onSuccess(data: AnchorLiveStreamingRsp?) {
                data?.let {
                    if (it.dataList.size > 0) {
                        findViewById<ImageView>(R.id.iv_change_live).visibility = View.VISIBLE
                        changeLiveDialog?.setData(it.dataList)
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePushController, code.toString() + " " + errMsg)
            }
        })
    }

    lateinit var mOrientationDetector: OrientationDetector
    var isLandscape = false
    /**
     * Last orientation bucket seen by the detector, one of 0, 90 or 270. onConfigurationChanged
     * reads it to choose landscape right or left.
     */
    var mCUrrentPosition = 0 // 竖屏
    /**
     * Starts true. The ERROR_CODE_RECONNECT branch in onReconnectSucceed restarts the push only
     * when this is false.
     */
    var isPreviewing = true
    lateinit var rtmpConfig: AliLiveRTMPConfig
    lateinit var mAliLiveRenderView: AliLiveRenderView
    /**
     * Scratch holders that changSVSize fills with the two views' current params just before
     * swapping them.
     */
    var bigLayoutParams: ConstraintLayout.LayoutParams? = null
    var smallLayoutParams: ConstraintLayout.LayoutParams? = null
    lateinit var mBeautyManager: BeautyManager
    var isBeautyOpen = true//美颜默认开启

    /**
     * Player for the small second-stream window. It is null before initLivePull2 and after
     * onDestroy, which is why every use is a safe call.
     */
    var aliyunVodPlayer2: AliPlayer? = null


    var live: Live? = null
    /**
     * True while the push preview is the full-size view and surfaceView2 is the small one.
     * changSVSize flips it on each swap.
     */
    var isChange = true
    /**
     * Id sent with every mix-layout and mix-switch request. It is set only in initData.
     */
    var mainLiveId: String = ""
    /**
     * Id of the stream now shown in the small window. The change dialog receives it, and a choice
     * in that dialog updates it.
     */
    var selectedId: String = ""

    /**
     * Built in initCallback, which must run before the engine setters in initLivePush hand them
     * over.
     */
    lateinit var statusCallback: AliLiveCallback.StatusCallback
    lateinit var statsCallback: AliLiveCallback.StatsCallback
    lateinit var rtsCallback: AliLiveCallback.RtsCallback
    lateinit var networkCallback: AliLiveCallback.NetworkCallback
    /**
     * The first run has no delay, then the task repeats every 5000 ms on the Timer's own thread
     * until onDestroy cancels it. Each tick sends two stats requests.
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
     * Writes the raw count into tv_people_count. getGroupMemberList writes the same view using
     * toWan, so the most recent of the two wins.
     */
    fun getOnlineLiveUserCount() {
        HttpUtils.retrofit.getOnlineLiveUserCount(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    findViewById<TextView>(R.id.tv_people_count).text = "$it"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
            }

        })
    }

    /**
     * Shows the like count through NumberUtils.toWan, followed by the fixed like label.
     */
    fun getLiveStreamingFabulousCount() {
        HttpUtils.retrofit.getLiveStreamingFabulousCount(liveStatisticsReq).enqueue(object : RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                data?.let {
                    findViewById<TextView>(R.id.tv_zan_count).text = "${NumberUtils.toWan(it)} 点赞"
                }
            }

            override fun onFailure(code: Int, errMsg: String) {

            }

        })
    }

    lateinit var timer: Timer

    /**
     * Builds the dialogs once per screen. Their callbacks read the live and selectedId fields when
     * they fire, so they see values updated after construction.
     */
    private fun initDialog() {
        dialog = MoreLiveRoomDialog(this)
        homeDialog = AnchorDialog(this)

        // Result listener passed to each social share. All of its callbacks are empty.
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
        shareDialog = ShareLiveDialog(this, DataBean("", "", ""), object : ShareLiveDialog.ShareListener {
            override fun share(shareType: SHARELive) {
                when (shareType) {
                    // Both WeChat targets share the same TransDataBean made from live at the
                    // moment of the click.
                    SHARELive.WX_CIRCLE -> {
                        ShareUtils.shareUmengUrl(this@LivePushController, SHARE_MEDIA.WEIXIN_CIRCLE, TransDataBean(live = live), TRANS.TRANS_LIVE, shareListener)
                    }
                    SHARELive.WX_FRIEND -> {
                        ShareUtils.shareUmengUrl(this@LivePushController, SHARE_MEDIA.WEIXIN, TransDataBean(live = live), TRANS.TRANS_LIVE, shareListener)
                    }
                    // A new private-letter sheet is created on each click. It gets the live data
                    // only when live is non-null.
                    SHARELive.PRIVATE_LETTER_FRIEND -> {
                        val shareDialogLivePushController = PrivateLetterBSDialog()
                        live?.let {
                            shareDialogLivePushController.setPrivateTransLiveData(it)
                        }
                        shareDialogLivePushController.show(supportFragmentManager, "shareDialogLivePushController")
                    }
                }
            }
        })
        // Takes live as it is at this point of initData. A status change chosen in the sheet goes
        // to changeGoodStatus.
        shopListDialog = ShopListBSDialog(live, object : ShopListBSDialog.ChangeGoodStatusListener {
            override fun change(becomeId: String?, status: RECOMMEND_AND_EXPLAIN) {
                changeGoodStatus(becomeId, status)
            }
        })
        // A choice updates selectedId, loads the chosen stream's puludpurl into the small window,
        // and then asks the server to mix that stream. A null choice still runs the last two
        // calls, with null values.
        changeLiveDialog = ChangeLiveBSDialog(object : ChangeLiveBSDialog.ChangeLiveStreamCallback {
            override fun changLive(liveTemp: Live?) {
                liveTemp?.let {
                    it.id?.let { tempId ->
                        selectedId = tempId
                    }
                }
                changeSufaceView2(liveTemp?.puludpurl)
                changeStream(liveTemp?.id)
            }
        })
    }

    /**
     * Callbacks and config are prepared, the engine is created, its callbacks are attached, and
     * then preview and push start in that order.
     */
    private fun initLivePush() {
        initCallback()
        // Starts at 1000, aims for 1500 and may drop as low as 600. The minimum sits below the
        // initial rate, which lets the encoder back off.
        rtmpConfig = AliLiveRTMPConfig()
        rtmpConfig.videoInitBitrate = 1000
        rtmpConfig.videoTargetBitrate = 1500
        rtmpConfig.videoMinBitrate = 600
        mAliLiveConfig = AliLiveConfig(rtmpConfig)
        // Pushes 540P at 20 fps, with high-definition preview turned off.
        mAliLiveConfig.videoFPS = 20
        mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_540P
        mAliLiveConfig.enableHighDefPreview = false
        //连麦服务
        //设置连麦账号accountid
        mAliLiveConfig.accountId = ""

        // 初始化配置
        mAliLiveEngine = AliLiveEngine.create(this, mAliLiveConfig)
        // BeautyManager wraps the engine's own beauty manager, so slider and button events from
        // BeautyView reach the engine through it.
        mBeautyManager = BeautyManager()
        mAliLiveBeautyManager = mAliLiveEngine.beautyManager
        mBeautyManager.setmAliLiveBeautyManager(mAliLiveBeautyManager)
        //默认开启基础美颜
        mAliLiveBeautyManager.enable(AliLiveBeautyManager.EnableType.Basic)
        // All four callbacks are attached before preview and push start, so they are in place for
        // the first events.
        mAliLiveEngine.setStatsCallback(statsCallback)

        mAliLiveEngine.setRtsCallback(rtsCallback)
        mAliLiveEngine.setStatusCallback(statusCallback)
        mAliLiveEngine.setNetworkCallback(networkCallback)

        // 创建预览视图
        mAliLiveRenderView = mAliLiveEngine.createRenderView(false)
        // Added at index 0 with MATCH_PARENT params, so the preview fills the root and sits behind
        // every overlay view.
        addSubView(mAliLiveRenderView)
        // 设置预览模式
        mAliLiveEngine.setPreviewMode(AliLiveConstants.AliLiveRenderMode.AliLiveRenderModeAuto,
                AliLiveConstants.AliLiveRenderMirrorMode.AliLiveRenderMirrorModeOnlyFront)
        //渲染初始化
        mAliLiveEngine.startPreview(mAliLiveRenderView)
        //开始推流
        mAliLiveEngine.startPush(pushLive)
    }

    // 交换推流预览与拉流小窗的位置和大小
    fun changSVSize() {
        // Held here: once removed from root, findViewById no longer finds it.
        val surfaceView2 = findViewById<SurfaceView>(R.id.surfaceView2)
        // isChange true means the push preview is the big view. Current params are read before
        // removal, then swapped. The big view is re-added at index 0 and the small one at 1, so
        // the small window draws above it. The server swaps the mix the viewers see in the same way.
        changeBigOrSmall()
        // Worked case: on the first tap isChange is true. The preview's full-screen params become
        // the big pair and surfaceView2's params become the small pair. The preview takes the
        // small params, surfaceView2 takes the big ones, and isChange ends false. The next tap
        // reverses this.
        if (isChange) {
            bigLayoutParams = mAliLiveRenderView.layoutParams as ConstraintLayout.LayoutParams
            smallLayoutParams = surfaceView2.layoutParams as ConstraintLayout.LayoutParams
            findViewById<ConstraintLayout>(R.id.root).removeView(mAliLiveRenderView)
            findViewById<ConstraintLayout>(R.id.root).removeView(surfaceView2)

            mAliLiveRenderView.layoutParams = smallLayoutParams
            surfaceView2.layoutParams = bigLayoutParams
            findViewById<ConstraintLayout>(R.id.root).addView(surfaceView2, 0)
            findViewById<ConstraintLayout>(R.id.root).addView(mAliLiveRenderView, 1)
            isChange = false
        } else {
            // Mirror of the branch above. surfaceView2 is big at this point, so its params are now
            // the big ones.
            bigLayoutParams = surfaceView2.layoutParams as ConstraintLayout.LayoutParams
            smallLayoutParams = mAliLiveRenderView.layoutParams as ConstraintLayout.LayoutParams
            findViewById<ConstraintLayout>(R.id.root).removeView(mAliLiveRenderView)
            findViewById<ConstraintLayout>(R.id.root).removeView(surfaceView2)

            mAliLiveRenderView.layoutParams = bigLayoutParams
            surfaceView2.layoutParams = smallLayoutParams
            findViewById<ConstraintLayout>(R.id.root).addView(mAliLiveRenderView, 0)
            findViewById<ConstraintLayout>(R.id.root).addView(surfaceView2, 1)
            isChange = true
        }

    }

    /**
     * Creates the small-window player, binds it to surfaceView2's surface, and registers
     * listeners. Of these, only onPrepared acts.
     */
    private fun initLivePull2() {
        aliyunVodPlayer2 = AliPlayerFactory.createAliPlayer(getApplicationContext(), "play3");
        aliyunVodPlayer2?.setAutoPlay(true)
        val config = aliyunVodPlayer2!!.config
        if (config != null) {
            // The player config's mMaxDelayTime is set to 1000, and the modified config is written
            // back to the player.
            config.mMaxDelayTime = 1000
        }
        aliyunVodPlayer2?.config = config

        // The surface can be created and destroyed as the view is detached, for example during
        // changSVSize. These callbacks rebind the player each time and detach it when the surface
        // goes away.
        findViewById<SurfaceView>(R.id.surfaceView2).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                aliyunVodPlayer2?.setSurface(holder.surface)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                aliyunVodPlayer2?.surfaceChanged()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                aliyunVodPlayer2?.setSurface(null)
            }
        })

        aliyunVodPlayer2?.setOnCompletionListener(PlayerCompletionListener())
        aliyunVodPlayer2?.setOnErrorListener(PlayerErrorListener())
        // After each prepare the player is started explicitly and the base screen's loading
        // indicator is dismissed. Auto-play is also enabled above.
        aliyunVodPlayer2?.setOnPreparedListener(object : IPlayer.OnPreparedListener {
            override fun onPrepared() {
                aliyunVodPlayer2?.start()
                this@LivePushController.loading?.dismiss()
            }
        })
        aliyunVodPlayer2?.setOnVideoSizeChangedListener(PlayerVideoSizeChangedListener())
        aliyunVodPlayer2?.setOnRenderingStartListener(PlayerRenderingStartListener())
        aliyunVodPlayer2?.setOnInfoListener(PlayerInfoListener())
        aliyunVodPlayer2?.setOnLoadingStatusListener(PlayerLoadingStatusListener())
        aliyunVodPlayer2?.setOnSeekCompleteListener(PlayerSeekCompleteListener())
        aliyunVodPlayer2?.setOnTrackChangedListener(PlayerTrackChangedListener())
        aliyunVodPlayer2?.setOnStateChangedListener(PlayerStateChangedListener())
        aliyunVodPlayer2?.setOnSnapShotListener(PlayerSnapShotListener())

    }

    /**
     * Replaces the small window's source and prepares it again. onPrepared then starts playback. A
     * null URL is passed through as a null uri.
     */
    fun changeSufaceView2(source: String?) {
        this.apply {
            val urlSource = UrlSource()
            urlSource.uri = source
            aliyunVodPlayer2?.setDataSource(urlSource)
            aliyunVodPlayer2?.prepare()
        }
    }

    var shareListener: UMShareListener? = null


    /**
     * Records the chosen state and maps true to Basic beauty and false to Off.
     */
    fun onBeautyOpen(isOpen: Boolean) {
        isBeautyOpen = isOpen
        mAliLiveBeautyManager.enable(if (isOpen) AliLiveBeautyManager.EnableType.Basic else AliLiveBeautyManager.EnableType.Off)
    }

    /**
     * Wires the beauty panel and builds the engine callbacks that initLivePush attaches.
     */
    private fun initCallback() {
        //美颜的回调
        findViewById<BeautyView>(R.id.mBeautyView).setClickListener(object : BeautyClickAndSlideListener {
            // Every panel event first reapplies the current on/off state to the engine. While
            // beauty is off the event stops here, so the panel's settings do not reach
            // BeautyManager.
            override fun onProgressChanged(pageName: String?, pageIndex: Int, message: String?, position: Float) {
                onBeautyOpen(isBeautyOpen)
                if (!isBeautyOpen) {
                    return
                }
                if (mBeautyManager != null) {
                    mBeautyManager.onProgressChanged(pageName, pageIndex, message, position)
                }
            }

            override fun onButtonClick(pageName: String?, pageIndex: Int, message: String?, position: Int) {
                onBeautyOpen(isBeautyOpen)
                // The close-page message hides the panel before the off check, so the panel can be
                // closed even while beauty is off.
                if (message.equals("关闭页面")) {
                    findViewById<BeautyView>(R.id.mBeautyView).visibility = View.GONE
                }
                if (!isBeautyOpen) {
                    return
                }
                if (mBeautyManager != null) {
                    mBeautyManager.onButtonClick(pageName, pageIndex, message, position)
                }
            }

            override fun onSwitchChanged(pageName: String?, pageIndex: Int, message: String?, isCheck: Boolean) {
                onBeautyOpen(isBeautyOpen)
                if (!isBeautyOpen) {
                    return
                }
                if (mBeautyManager != null) {
                    mBeautyManager.onSwitchChanged(pageName, pageIndex, message, isCheck)
                }
            }

            override fun onPageSwitch(pageName: String?, pageIndex: Int, isCheck: Boolean) {
                onBeautyOpen(isBeautyOpen)
                if (!isBeautyOpen) {
                    return
                }
                if (mBeautyManager != null) {
                    mBeautyManager.onPageSwitch(pageName, pageIndex, isCheck)
                }
            }

        })

        //状态的回调
        statusCallback = object : AliLiveCallback.StatusCallback {
            // Retry and too-many-IP-requests codes show a short Toast, posted to the UI thread.
            // Other codes are only logged.
            override fun onReconnectStart(i: Int, s: String) {
                val log = """
     onReconnectStart:
     $i $s
     """.trimIndent()
                logI(log)
                when (i) {
                    ERROR_RECONNECT_RETRY -> runOnUiThread {
                        Toast.makeText(this@LivePushController,
                                "first times to reconnect", Toast.LENGTH_SHORT).show()
                    }
                    ERROR_RECONNECT_GET_IP_2_MANY -> runOnUiThread {
                        Toast.makeText(this@LivePushController,
                                "frequently reconnect", Toast.LENGTH_SHORT).show()
                    }
                    ERROR_CODE_RECONNECT -> if (!isPreviewing) {
                    }
                }
            }

            // ERROR_RECONNECT_SUCESS shows a Toast. ERROR_CODE_RECONNECT calls startPush again
            // with pushLive, but only when isPreviewing is false.
            override fun onReconnectSucceed(i: Int, s: String) {
                val log = """
     onReconnectSucceed:
     $i $s
     """.trimIndent()
                logI(log)
                when (i) {
                    ERROR_RECONNECT_SUCESS -> runOnUiThread {
                        Toast.makeText(this@LivePushController,
                                "reconnect succeed", Toast.LENGTH_SHORT).show()
                    }
                    ERROR_CODE_RECONNECT -> if (!isPreviewing) {
                        mAliLiveEngine.startPush(pushLive)
                    }
                }
            }

            // Every failure code gives the same Toast after logging.
            override fun onReconnectFail(i: Int, s: String) {
                val log = """
     onReconnectFail:
     $i $s
     """.trimIndent()
                logI(log)
                runOnUiThread {
                    Toast.makeText(this@LivePushController,
                            "reconnect fail", Toast.LENGTH_SHORT).show()
                }
            }

            // Each push start rebuilds the stats request from pushID, which the timer's next tick
            // then uses.
            override fun onPushStart() {
                logI("onPushStart")
                liveStatisticsReq = LiveStatisticsReq(pushID)

            }

            override fun onPushPauesd() {
                logI("onPushPauesd")
            }

            override fun onPushResumed() {
                logI("onPushResumed")
            }

            override fun onPushStoped() {
                logI("onPushStoped")
            }

            override fun onFirstFramePreviewed() {
                logI("onFirstFramePreviewed")
            }

            // Push and SDK errors are logged only; the push is neither stopped nor retried here.
            override fun onPushError(error: AliLiveError) {
                val log = """
     onPushError:
     $error
     """.trimIndent()
                logI(log)
            }

            override fun onSdkError(error: AliLiveError) {
                val log = """
     onSdkError:
     $error
     """.trimIndent()
                logI(log)
            }
        }
        //状态信息的回调
        statsCallback = object : AliLiveCallback.StatsCallback {
            override fun onNetworkStatus(audioBitrate: Long, videoBitrate: Long, sendLatency: Long) {
            }

            override fun onNetworkQuality(level: RTMP_QUALITY_SCORE) {}
            override fun onReportRealTimeAVParam(audioRealTimeFPS: Double, videoRealTimeFPS: Double,
                                                 audioCacheSizeMillisecond: Double, videoCacheSizeMillisecond: Double,
                                                 videoCacheSizeFrame: Double, playerLateAVTime: Double) {
            }

            override fun onFlushBandwidth(aliveBandwidth: Long) {
                logI("onFlushBandwidth:$aliveBandwidth")
            }

            override fun onAVCacheWarning(cacheMillisecond: Long, cacheFrameCount: Long) {
                try {
                    logI("onAVCacheWarning:" + cacheMillisecond + "  " + cacheFrameCount)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
        //rts状态回调
        rtsCallback = object : AliLiveCallback.RtsCallback {
            override fun onDownLink(arg0: Int) {}
            override fun onDownLinkSpeedLimit(arg0: Int, arg1: Int) {}
            override fun onDownLinkSpeedRecovered(arg0: Int, arg1: Int) {}
            override fun onLinkRecvPkts(arg0: Int, arg1: Int) {}
            override fun onLinkLostPkts(arg0: Int, arg1: Int) {}
            override fun onPublishStats(arg0: Int, arg1: Int, arg2: Int) {}
            override fun onStreamArrive() {}
            override fun onStreamExpired() {}
            override fun onTranscoderNofity(arg0: Int, arg1: Int, arg2: Int) {}
            override fun onRTSGetIpError(arg0: Int) {}
            override fun onRTSGetIpSuccess() {}
            override fun onRTSSocketConnectError() {}
            override fun onRTSSocketConnectSuccess() {}
            override fun onRTSSocketCreateError() {}
            override fun onRTSSocketCreateSuccess() {}
        }
        //网络回调
        networkCallback = object : AliLiveCallback.NetworkCallback {
            override fun onConnectFail(s: String) {}
            override fun onSendSeiFail() {}
        }
    }

    /**
     * Welcome banner animations, created in initAnimator. The slide-in animation chains into the
     * fade.
     */
    lateinit var alphaAnimation: AlphaAnimation
    lateinit var leftEnterAnimation: Animation
    /**
     * startDate is set in initData and endDate when the close succeeds. closeRoom formats both
     * into the liveTime text.
     */
    var startDate: Date? = null
    var endDate: Date? = null

    /**
     * Maps raw sensor degrees to a 0/90/270 bucket. It changes the engine's landscape mode only
     * while the screen is already landscape.
     */
    fun initOrientationDetector() {
        mOrientationDetector = OrientationDetector(this)
        mOrientationDetector.setOrientationChangedListener {
            val orientation = mOrientationDetector.orientation
            // Worked cases: 100 degrees falls in 35 to 134 and becomes 90; 250 falls in 200 to 334
            // and becomes 270; 150 or 20 becomes 0.
            if (orientation >= 35 && orientation < 135)
            {
                // The mode is set only when the bucket changes. Staying at 90 therefore does not
                // call the engine again on every sensor update.
                if (isLandscape && mCUrrentPosition != 90) {
                    if (mAliLiveEngine != null) {
                        mAliLiveEngine.setDeviceOrientationMode(AliLiveConstants.AliLiveOrientationMode.AliLiveOrientationModeLandscapeRight)
                    }
                }
                mCUrrentPosition = 90
            } else if (orientation >= 200 && orientation < 335) {
                if (isLandscape && mCUrrentPosition != 270) {
                    if (mAliLiveEngine != null) {
                        mAliLiveEngine.setDeviceOrientationMode(AliLiveConstants.AliLiveOrientationMode.AliLiveOrientationModeLandscapeLeft)
                    }
                }
                mCUrrentPosition = 270
            } else {
                // Bucket 0 covers 0 to 34, 135 to 199 and 335 and above. No mode is set for it;
                // portrait mode is applied in onConfigurationChanged.
                mCUrrentPosition = 0
            }
        }
    }

    var adapter: ChatAdapter? = null
    /**
     * Backing list of the chat adapter. Index 0 holds the newest message.
     */
    val list = arrayListOf<ChatEntry>()
    var headerAdapter: ImageHorAdapter? = null
    /**
     * The same list object is shared with ImageHorAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    var headers = arrayListOf<V2TIMGroupMemberInfo>()

    private fun initHeader() {
        headerAdapter = ImageHorAdapter(headers)
        findViewById<RecyclerView>(R.id.rv_head).adapter = headerAdapter
        GlideUtils.loadImage(this, SPUtils.headImg, findViewById<ShapeableImageView>(R.id.iv_head))
    }

    lateinit var liveStatisticsReq: LiveStatisticsReq
    var dialog: MoreLiveRoomDialog? = null

    lateinit var mAliLiveBeautyManager: AliLiveBeautyManager
    /**
     * Adds a view behind all existing children, filling the root.
     */
    fun addSubView(view: View) {
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        findViewById<ConstraintLayout>(R.id.root).addView(view, 0, params)
    }

    /**
     * With reverseLayout on, position 0 is drawn at the bottom, so notifyMsg's insert at 0 makes
     * the newest message appear last.
     */
    private fun initChat() {
        adapter = ChatAdapter(list)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.reverseLayout = true
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_content).itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        findViewById<RecyclerView>(R.id.rv_content).adapter = adapter
    }

    /**
     * Sender id and time of the last message shown. Both are used to drop rapid repeats from the
     * same user, and "0" matches no sender at first.
     */
    var lastSendTime: Long = 0L
    var tempUser: String = "0"
    private fun initIM() {
        App.getInstance().initIMSDK(object : IMCallback {
            // Greets the last member in the reported list, then refreshes the avatar row.
            override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                memberList?.let {
                    welcomeNews("欢迎 ${it[it.size - 1].nickName} 进入房间")
                }
                IMManager.getInstance().getGroupMemberList(pushID)
            }

            override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {
                IMManager.getInstance().getGroupMemberList(pushID)
            }

            // Repeats are measured against the last shown message, not the last one received.
            // Example: if user A is shown at t=0 and A sends again before the window ends, that
            // message is dropped and lastSendTime stays 0.
            override fun receiveGroupTextMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {
                val currentTime = System.currentTimeMillis()
                val interval = currentTime - lastSendTime
                // 同一用户间隔不足 REPEAT_MESSAGE_WINDOW_MS 的连续消息不显示
                if (tempUser != sender?.userID || interval > REPEAT_MESSAGE_WINDOW_MS) {
                    // Only a shown message updates lastSendTime and tempUser.
                    notifyMsg(ChatEntry(sender?.nickName!!, text!!))
                    lastSendTime = System.currentTimeMillis()
                    tempUser = sender!!.userID
                }
            }

            override fun receiveGroupCustomerMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {
            }

            override fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
            }

            override fun loginFail() {
            }

            // Sets the anchor's nickname and avatar, then joins the group named by pushID. A null
            // pushID skips the join.
            override fun loginSuccess() {
                IMManager.getInstance().setSelfInfo(SPUtils.nickname, SPUtils.headImg)
                pushID?.let {
                    IMManager.getInstance().joinGroup(it)
                }
            }

            override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            }

            override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            }

            override fun getConversationList(list: V2TIMConversationResult?) {
            }

            override fun getGroupHistoryMessageList(messages: List<V2TIMMessage>?) {
            }

            override fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
            }

            // Puts the member count into tv_people_count through toWan and replaces the avatar
            // list in place.
            override fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?) {
                result?.memberInfoList?.let {
                    val memberList = it
                    findViewById<TextView>(R.id.tv_people_count).text = NumberUtils.toWan(memberList.size)
                    headers?.clear()
                    headers?.addAll(memberList)
                    headerAdapter?.notifyDataSetChanged()
                }
            }

            override fun getC2CHistoryMessageList(messages: List<V2TIMMessage>?) {

            }

            // After a room is created, this joins the group named by the current userID.
            override fun createRoom(roomID: String?) {
                IMManager.getInstance().joinGroup(SPUtils.userID)
            }

            override fun createRoomExist() {

            }

            override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
            }
        })
        // Login goes last, so loginSuccess finds the callbacks already registered.
        IMManager.getInstance().login(SPUtils.userID)
    }

    var commonDialog: CommonDialog? = null

    /**
     * Entry point used by the change dialog. It sends the mix-switch request and nothing else.
     */
    fun changeStream(targetStreamId: String?) {
        changeNewLive(targetStreamId)
    }

    var changeLiveDialog: ChangeLiveBSDialog? = null

    /**
     * A null id sends no request. Either result shows a Toast that starts with the status
     * description.
     */
    fun changeGoodStatus(becomeId: String?, status: RECOMMEND_AND_EXPLAIN) {
        if (becomeId != null) {
            HttpUtils.retrofit.changeGoodStatus(becomeId, status.value)
                    .enqueue(object : RetrofitCallback<Boolean>() {
                        override fun onSuccess(data: Boolean?) {
                            ToastUtils.toast(this@LivePushController, status.desc + " 成功")
                        }

                        override fun onFailure(code: Int, errMsg: String) {
                            ToastUtils.toast(this@LivePushController, status.desc + " " + errMsg)
                        }

                    })
        }
    }

    var homeDialog: AnchorDialog? = null

    /**
     * Shows the userID as the name and builds the close dialog. Its confirm button dismisses the
     * dialog and calls closeRoom.
     */
    fun initView() {
        findViewById<TextView>(R.id.tv_name).text = SPUtils.userID
        commonDialog = CommonDialog.Builder(this)
                .setTitle("关闭直播")
                .setMessage("是否退出房间")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0?.dismiss()
                        closeRoom()
                    }
                }).setNegativeButton("取消", DialogInterface.OnClickListener { p0, _ ->
                    p0?.dismiss()
                })
                .setWith(0.77f)
                .create()

    }

    /**
     * Pins the top line to the root's top-start, with a top margin equal to the status-bar height,
     * so the header sits below the status bar.
     */
    fun initHeaderMargin() {
        val v = findViewById<View>(R.id.v_topline)
        val layoutParams = v.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        v.layoutParams = layoutParams
    }

    /**
     * mAliLiveRenderView must already be assigned, which initLivePush does, before these listeners
     * are attached.
     */
    override fun initListener() {
        super.initListener()
        findViewById<ShapeableImageView>(R.id.iv_head).setOnClickListener(View.OnClickListener { })
        findViewById<ImageView>(R.id.iv_rollback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mAliLiveEngine.switchCamera()
            }
        })
        // Toggles the beauty panel between GONE and VISIBLE.
        findViewById<ImageView>(R.id.iv_effect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (findViewById<BeautyView>(R.id.mBeautyView).visibility == View.GONE) {
                    findViewById<BeautyView>(R.id.mBeautyView).visibility = View.VISIBLE
                } else {
                    findViewById<BeautyView>(R.id.mBeautyView).visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.iv_trans).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                shareDialog?.show()
            }
        })
        findViewById<ImageView>(R.id.iv_off).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                commonDialog?.show()
            }
        })
        findViewById<TextView>(R.id.tv_stream_state).setOnClickListener(View.OnClickListener { })
        // Opens the stream picker with selectedId, so it can mark the stream now shown.
        findViewById<ImageView>(R.id.iv_change_live).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                changeLiveDialog?.show(selectedId, supportFragmentManager, "LivePushControllerChangeLiveDialog")
            }
        })

        findViewById<ImageView>(R.id.iv_shop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                shopListDialog?.show(supportFragmentManager, "LivePushControllerShopAddDialog")
            }
        })

        // Tapping either window swaps them only while the room mixes a second stream. A null live
        // also counts as mixing, because null differs from 0.
        mAliLiveRenderView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (live?.ismixstream != 0) {
                    changSVSize()
                }
            }

        })
        findViewById<SurfaceView>(R.id.surfaceView2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (live?.ismixstream != 0) {
                    changSVSize()
                }
            }

        })
    }

    /**
     * Sends the layout swap without waiting. The local swap in changSVSize happens whatever the
     * server answers; only a failure shows a Toast.
     */
    fun changeBigOrSmall() {
        HttpUtils.retrofit.changeMixStreamLayout(IDReq(mainLiveId)).enqueue(object : RetrofitCallback<String>() {
            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePushController, errMsg)
            }

            override fun onSuccess(data: String?) {
            }

        })
    }

    /**
     * Only a successful close leaves the screen. A failure shows the code and keeps the push
     * running.
     */
    private fun closeRoom() {
        HttpUtils.retrofit.liveClose(IdData(pushID)).enqueue(object : RetrofitCallback<String>() {
            override fun onSuccess(data: String?) {
                endDate = Date()

                // Opens the statistics screen with endType 0, the room id, and a text made of the
                // start time, 至, the end time, 共 and the duration between startDate and endDate.
                AnkoInternals.internalStartActivity(this@LivePushController, LiveStatisticsController::class.java,
                        arrayOf("endType" to 0,
                                "liveId" to pushID,
                                "liveTime" to DateUtils.getCurrenttimeStr(startDate) + " 至 " + DateUtils.getCurrenttimeStr(endDate) + " 共 " +
                                DateUtils.getDistance(startDate, endDate)))

                // Tells listeners of UapdateLiveData to reload. The saved push live and companyId
                // are then cleared, so the next launch starts without them.
                EventBus.getDefault().post(UapdateLiveData(true))
                SPUtils.setPushLive(null)
                SPUtils.companyId = ""
                finish()
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePushController, "code:$code $errMsg")
            }
        })
    }

    /**
     * Switches the server mix of mainLiveId to newLiveId. The returned Live tells whether the room
     * now mixes a second stream, which lets a tap swap the windows.
     */
    fun changeNewLive(newLiveId: String?) {
        // Pairs the fixed mainLiveId with the target stream id in ChangeLiveReq.
        HttpUtils.retrofit.changeNewMixStream(ChangeLiveReq(mainLiveId, newLiveId)).enqueue(object : RetrofitCallback<Live>() {
            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LivePushController, errMsg)
            }

            override fun onSuccess(data: Live?) {
                // Only ismixstream is copied from the reply, and a null reply leaves it unchanged.
                // The tap handlers read this value.
                data?.let { live?.ismixstream = it.ismixstream }
            }

        })
    }

    /**
     * Welcome banner: sliding in shows the text, and when that ends a 2000 ms fade from 1 to 0.3
     * alpha runs, after which the text is hidden.
     */
    private fun initAnimator() {
        leftEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        alphaAnimation = AlphaAnimation(1F, 0.3F)
        alphaAnimation.duration = 2000
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                findViewById<TextView>(R.id.tv_welcome_room).visibility = View.GONE
            }

        })
        leftEnterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<TextView>(R.id.tv_welcome_room).startAnimation(alphaAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {
                findViewById<TextView>(R.id.tv_welcome_room).visibility = View.VISIBLE

            }
        })
    }

    /**
     * Restarts the slide-in on every call, so a new arrival replaces any banner still on screen.
     */
    fun welcomeNews(news: String) {
        findViewById<TextView>(R.id.tv_welcome_room).text = news
        findViewById<TextView>(R.id.tv_welcome_room).startAnimation(leftEnterAnimation)
    }

    /**
     * The list is changed on the calling thread, while the adapter is notified and the chat
     * scrolled on the UI thread. Scrolling to 0 keeps the newest message in view.
     */
    fun notifyMsg(entity: ChatEntry) {
        list.add(0, entity)
        runOnUiThread {
            adapter?.notifyItemInserted(0)
            findViewById<RecyclerView>(R.id.rv_content).scrollToPosition(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // The small-window player is prepared again each time the screen resumes, and onPrepared
        // starts it.
        aliyunVodPlayer2?.prepare()
    }

    override fun onPause() {
        super.onPause()
        // Pauses on pause and stops on stop. onResume's prepare restarts playback after either.
        aliyunVodPlayer2?.pause()
    }

    override fun onStop() {
        super.onStop()
        aliyunVodPlayer2?.stop()
    }

    var shareDialog: ShareLiveDialog? = null

    var shopListDialog: ShopListBSDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_live_push
    }

    /**
     * Cancels polling and releases the small-window player. It then stops preview and push and
     * destroys the engine, in that order.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        aliyunVodPlayer2?.release()
        aliyunVodPlayer2 = null
        if (null != mAliLiveEngine) {
            mAliLiveEngine.stopPreview()
        }
        mAliLiveEngine.stopPush()
        mAliLiveEngine.destroy()
    }

    /**
     * Back does not finish the screen directly. It opens the same close dialog as the off button.
     */
    override fun onBackPressed() {
        commonDialog?.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Entering landscape chooses right for bucket 90 and left for every other bucket. Any
        // other orientation sets portrait. isLandscape lets the detector react only while in
        // landscape.
        if (newConfig.orientation === Configuration.ORIENTATION_LANDSCAPE) {
            if (null != mAliLiveEngine) {
                isLandscape = true
                if (mCUrrentPosition == 90) {
                    mAliLiveEngine.setDeviceOrientationMode(AliLiveConstants.AliLiveOrientationMode.AliLiveOrientationModeLandscapeRight)
                } else {
                    mAliLiveEngine.setDeviceOrientationMode(AliLiveConstants.AliLiveOrientationMode.AliLiveOrientationModeLandscapeLeft)
                }
            }
        } else {
            if (null != mAliLiveEngine) {
                isLandscape = false
                mAliLiveEngine.setDeviceOrientationMode(AliLiveConstants.AliLiveOrientationMode.AliLiveOrientationModePortrait)
            }
        }
    }


    /**
     * Listener classes passed to the small-window player in initLivePull2. None of their callbacks
     * has a body.
     */
    internal class PlayerCompletionListener : IPlayer.OnCompletionListener {

        override fun onCompletion() {

        }
    }

    internal class PlayerErrorListener : IPlayer.OnErrorListener {

        override fun onError(combError: ErrorInfo?) {

        }
    }

    internal class PlayerInfoListener : IPlayer.OnInfoListener {
        override fun onInfo(infoBean: InfoBean?) {

        }

    }

    internal class PlayerVideoSizeChangedListener : IPlayer.OnVideoSizeChangedListener {

        override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int) {

        }
    }

    internal class PlayerRenderingStartListener : IPlayer.OnRenderingStartListener {
        override fun onRenderingStart() {

        }
    }

    /**
     * 缓冲变化回调
     */
    internal class PlayerLoadingStatusListener : IPlayer.OnLoadingStatusListener {
        override fun onLoadingBegin() {


        }

        override fun onLoadingEnd() {


        }

        override fun onLoadingProgress(percent: Int, netSpeed: Float) {

        }

    }


    /**
     * 寻轨的回调。
     */
    internal class PlayerSeekCompleteListener : IPlayer.OnSeekCompleteListener {
        override fun onSeekComplete() {


        }
    }

    internal class PlayerTrackChangedListener : IPlayer.OnTrackChangedListener {
        override fun onChangedSuccess(trackInfo: TrackInfo?) {
        }

        override fun onChangedFail(trackInfo: TrackInfo?, error: ErrorInfo?) {

        }
    }

    /**
     * 播放状态的回调
     */
    internal class PlayerStateChangedListener : IPlayer.OnStateChangedListener {
        override fun onStateChanged(newState: Int) {


        }
    }


    internal class PlayerSnapShotListener : IPlayer.OnSnapShotListener {
        override fun onSnapShot(bm: Bitmap, with: Int, height: Int) {
        }
    }

    /**
     * Loads the RtsSDK native library when an instance is constructed, before any engine call can
     * be made.
     */
    init {
        System.loadLibrary("RtsSDK")
    }

}
