/*
 * Hosts a full-page video player. The activity reads a video URL from its intent, hands it to the
 * AliyunVodPlayerView as a live STS source built with GlobalPlayerConfig values, and connects that
 * view to a set of small listener classes. Each listener holds the activity through a
 * WeakReference and forwards one kind of player event, such as prepare, error, completion, track
 * change, brightness or a tips-view button, to a private method here. Those methods share
 * showMoreDialog, mCurrentVideoId and GlobalPlayerConfig's credential fields. Settings and track
 * dialogs are built on demand, and refresh fetches new credentials and restarts the source for the
 * current play type. Rotation and focus changes resize the player between a 16:9 strip in portrait
 * and a full-screen view in landscape.
 */
package com.dranenia.ui.activity

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.aliyun.player.IPlayer
import com.aliyun.player.VidPlayerConfigGen
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener
import com.aliyun.player.alivcplayerexpand.theme.Theme
import com.aliyun.player.alivcplayerexpand.util.VidStsUtil
import com.aliyun.player.alivcplayerexpand.view.choice.AlivcShowMoreDialog
import com.aliyun.player.alivcplayerexpand.view.control.ControlView
import com.aliyun.player.alivcplayerexpand.view.gesturedialog.BrightnessDialog
import com.aliyun.player.alivcplayerexpand.view.more.AliyunShowMoreValue
import com.aliyun.player.alivcplayerexpand.view.more.ShowMoreView
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue
import com.aliyun.player.alivcplayerexpand.view.more.TrackInfoView
import com.aliyun.player.alivcplayerexpand.view.softinput.SoftInputDialogFragment
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.aliyunplayerbase.bean.AliyunMps
import com.aliyun.player.aliyunplayerbase.bean.AliyunPlayAuth
import com.aliyun.player.aliyunplayerbase.bean.AliyunSts
import com.aliyun.player.aliyunplayerbase.net.GetAuthInformation
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode
import com.aliyun.player.aliyunplayerbase.util.ScreenUtils
import com.aliyun.player.aliyunplayerbase.view.tipsview.ErrorInfo
import com.aliyun.player.aliyunplayerbase.view.tipsview.OnTipsViewBackClickListener
import com.aliyun.player.aliyunplayerbase.view.tipsview.TipsView
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.Definition
import com.aliyun.player.source.LiveSts
import com.aliyun.player.source.VidAuth
import com.aliyun.player.source.VidMps
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ToastUtils
import com.dranenia.R
import com.dranenia.utils.LogUtils
import com.dranenia.utils.ScreenUtil

import java.lang.ref.WeakReference

import kotlin.text.Charsets

/**
 * Activity-level controller that owns the player view with id R.id.mAliyunVodPlayerView. Every
 * method looks that view up again with findViewById instead of keeping it in a field, so each call
 * site works on whatever view the layout currently holds.
 */
class VideoController: BaseController() {

    /**
     * Brightness read from the activity in initAliyunPlayerView and passed to the player view
     * twice there. Later brightness changes from the gesture listener or the settings slider do
     * not write back to it.
     */
    private var mCurrentBrightValue = 0

    /**
     * Video id of the media that last prepared, filled in by onPrepared. refresh rebuilds the STS,
     * auth or MPS source from it, so a refresh before the first successful prepare builds the
     * source with a null id.
     */
    private var mCurrentVideoId: String? = null
    /**
     * The single dialog used for the settings panel or for a track list. showMore,
     * onDefinitionClick and onBitrateClick each replace it with a new instance, so the dismiss
     * paths in hideShowMoreDialog, changeTrackSuccess, changeTrackFail and hideAllDialog only
     * reach the most recent one.
     */
    private var showMoreDialog: AlivcShowMoreDialog? = null
    /**
     * Created once in initSoftDialogFragment and shown again each time the player asks for danmaku
     * input.
     */
    private var mSoftInputDialogFragment: SoftInputDialogFragment? = null

    /**
     * Set to true in onError when the server reports ERROR_SERVER_POP_UNKNOWN. Nothing in this
     * class sets it back to false.
     */
    private var mIsTimeExpired = false

    /**
     * Changed only by hideShowMoreDialog, when the player goes back to small mode.
     */
    private var currentScreenMode = AliyunScreenMode.Small
    /**
     * Network state reported by MyNetConnectedListener: UnConnectInternet after a loss, and Normal
     * again after a reconnect.
     */
    private var currentError: ErrorInfo = ErrorInfo.Normal
    /**
     * When this holds a non-empty path in URL play mode, a return to small screen mode finishes
     * the activity (see MyOrientationChangeListener).
     */
    private var mLocalVideoPath: String? = null
    /**
     * Set from the "videoUrl" intent extra in initData. If the extra is missing, the default value
     * stays.
     */
    var videoUrl = ""
    /**
     * Set from the "videoContent" intent extra in initData.
     */
    var videoContent = ""

    /**
     * Layout for this screen. The code below expects it to contain the ids mAliyunVodPlayerView,
     * header, root and iv_left.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_video;
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(false);
        // Runs before the player setup, so the header already sits below the status bar when the
        // player first lays out.
        initHeaderMargin();
        // The extras are read before initAliyunPlayerView because getLiveSts builds the data
        // source from videoUrl.
        intent.getStringExtra("videoUrl")?.let {
            videoUrl = it
        }
        intent.getStringExtra("videoContent")?.let {
            videoContent = it
        }

        // Called last, after the fields it reads have been filled from the intent.
        initAliyunPlayerView()
    }

    override fun initListener() {
        super.initListener()
        // The header's back arrow closes the screen without stopping the player first. Player
        // cleanup happens in onDestroy.
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // The player view releases its resources before the activity's own teardown runs in
        // super.onDestroy.
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Sets the player size again after a rotation, so portrait and landscape each get their
        // own size.
        updatePlayerViewMode()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Also runs on every focus change, gained or lost. This sets the full-screen flags and
        // system UI flags again, for example after a dialog closes over the landscape player.
        super.onWindowFocusChanged(hasFocus)
        updatePlayerViewMode()
    }

    // Portrait: 16:9 player at the top; landscape: player fills the screen
    private fun updatePlayerViewMode() {
        if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
            // Reads the orientation from the current resources. Orientations other than portrait
            // or landscape leave the player's layout unchanged.
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Leaving full screen in portrait brings the status bar back above the header.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE)
                val params =
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).layoutParams as ConstraintLayout.LayoutParams
                // Pins the player to the top of the root and sizes it to 16:9 from the screen
                // width. For example, a width of 1080 px gives 9 * 1080 / 16 = 607.5, which
                // truncates to a height of 607 px.
                params.topToTop = R.id.root
                params.height = (9.0f * ScreenUtils.getWidth(this) / 16).toInt()
                params.width = FrameLayout.LayoutParams.MATCH_PARENT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The full-screen window flag and the immersive-sticky system UI flags are applied
                // only when isStrangePhone() returns false. On devices where it returns true, the
                // player still grows to MATCH_PARENT below.
                if (!isStrangePhone()) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
                val params =
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).layoutParams as ConstraintLayout.LayoutParams
                // In landscape the player fills the whole parent in both directions.
                params.height = FrameLayout.LayoutParams.MATCH_PARENT
                params.width = FrameLayout.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Forwards the player's stop event to onStopped, which shows a toast. Like the other listeners
     * below, it keeps only a WeakReference, so the player view that holds it does not keep a
     * finished activity strongly reachable. Events that arrive after the activity has been
     * collected are dropped.
     */
    private class MyStoppedListener(skinActivity: VideoController) :
        OnStoppedListener {
        private val activityWeakReference: WeakReference<VideoController> =
            WeakReference(skinActivity)

        override fun onStop() {
            val playerSkinActivity: VideoController = activityWeakReference.get() ?: return
            playerSkinActivity.onStopped()
        }

    }

    /**
     * Handles screen-mode changes. In Small mode, with URL play type and a non-empty
     * mLocalVideoPath, the activity finishes. In every other case, control goes to
     * hideShowMoreDialog, which closes the panel only when the new mode is Small.
     */
    private class MyOrientationChangeListener(activity: VideoController) :
        AliyunVodPlayerView.OnOrientationChangeListener {
        private val weakReference: WeakReference<VideoController> = WeakReference(activity)
        override fun orientationChange(
            from: Boolean,
            currentMode: AliyunScreenMode
        ) {
            val activity = weakReference.get() ?: return
            if (currentMode == AliyunScreenMode.Small && GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.URL &&
                !TextUtils.isEmpty(activity.mLocalVideoPath)
            ) {
                activity.finish()
            } else {
                activity.hideShowMoreDialog(from, currentMode)
            }
        }
    }

    /**
     * Reports when the first frame starts rendering, forwarding to onFirstFrameStart.
     */
    private class MyFrameInfoListener(skinActivity: VideoController) :
        IPlayer.OnRenderingStartListener {
        private val activityWeakReference: WeakReference<VideoController> =
            WeakReference(skinActivity)


        override fun onRenderingStart() {
            val playerSkinActivity: VideoController = activityWeakReference.get() ?: return
            playerSkinActivity.onFirstFrameStart()
        }

    }

    /**
     * Forwards playback completion to onCompletion, which shows a toast, closes the panel and may
     * show the replay prompt.
     */
    private class MyCompletionListener(skinActivity: VideoController) :
        IPlayer.OnCompletionListener {
        private val activityWeakReference: WeakReference<VideoController> =
            WeakReference(skinActivity)

        override fun onCompletion() {
            val playerSkinActivity: VideoController = activityWeakReference.get() ?: return
            playerSkinActivity.onCompletion()
        }
    }

    /**
     * Forwards both network loss and reconnection, which update currentError.
     */
    private class MyNetConnectedListener(activity: VideoController) :
        AliyunVodPlayerView.NetConnectedListener {
        var weakReference: WeakReference<VideoController> = WeakReference(activity)

        override fun onReNetConnected(isReconnect: Boolean) {
            val alivcPlayerShowViewActivity: VideoController = weakReference.get() ?: return
            alivcPlayerShowViewActivity.onReNetConnected(isReconnect)
        }

        override fun onNetUnConnected() {
            val alivcPlayerShowViewActivity: VideoController = weakReference.get() ?: return
            alivcPlayerShowViewActivity.onNetUnConnected()
        }
    }

    /**
     * Forwards the prepared event to onPrepared, which records the current video id that refresh
     * relies on.
     */
    private class MyPrepareListener
    internal constructor(videoController: VideoController) :
        IPlayer.OnPreparedListener {
        private val activityWeakReference: WeakReference<VideoController> =
            WeakReference(videoController)

        override fun onPrepared() {
            val videoPlayActivity: VideoController = activityWeakReference.get() ?: return
            videoPlayActivity.onPrepared()
        }
    }

    /**
     * Both outcomes of a track switch end in a method that closes the open track picker.
     */
    private class MyOnTrackChangedListener(activity: VideoController) :
        IPlayer.OnTrackChangedListener {
        private val weakReference: WeakReference<VideoController> = WeakReference(activity)

        override fun onChangedSuccess(trackInfo: TrackInfo) {
            val activity = weakReference.get() ?: return
            activity.changeTrackSuccess(trackInfo)
        }

        override fun onChangedFail(
            trackInfo: TrackInfo,
            errorInfo: com.aliyun.player.bean.ErrorInfo
        ) {
            val activity = weakReference.get() ?: return
            activity.changeTrackFail(trackInfo, errorInfo)
        }
    }

    /**
     * Opens the settings panel. A tap that FastClickUtil reports as a fast click is ignored, so a
     * rapid double tap does not stack two dialogs.
     */
    private class MyShowMoreClickLisener(activity: VideoController) :
        ControlView.OnShowMoreClickListener {
        var weakReference: WeakReference<VideoController> = WeakReference(activity)

        override fun showMore() {
            val playerSkinActivity: VideoController = weakReference.get() ?: return
            if (FastClickUtil.isFastClick()) {
                return
            }
            playerSkinActivity.showMore(playerSkinActivity)
        }
    }

    /**
     * The player's own finish button closes the activity.
     */
    private class MyOnFinishListener(activity: VideoController) :
        AliyunVodPlayerView.OnFinishListener {
        var weakReference: WeakReference<VideoController> =
            WeakReference(activity)

        override fun onFinishClick() {
            val playerSkinActivity: VideoController = weakReference.get() ?: return
            playerSkinActivity.finish()
        }
    }

    private class MySeekStartListener(activity: VideoController) :
        AliyunVodPlayerView.OnSeekStartListener {
        var weakReference: WeakReference<VideoController> = WeakReference(activity)
        override fun onSeekStart(position: Int) {
            val playerSkinActivity: VideoController = weakReference.get() ?: return
            playerSkinActivity.onSeekStart(position)
        }
    }

    private class MySeekCompleteListener(activity: VideoController) :
        IPlayer.OnSeekCompleteListener {
        var weakReference: WeakReference<VideoController> = WeakReference(activity)

        override fun onSeekComplete() {
            val playerSkinActivity: VideoController = weakReference.get() ?: return
            playerSkinActivity.onSeekComplete()
        }
    }

    private class MyPlayStateBtnClickListener(activity: VideoController) :
        AliyunVodPlayerView.OnPlayStateBtnClickListener {
        var weakReference: WeakReference<VideoController> = WeakReference(activity)

        override fun onPlayBtnClick(playerState: Int) {
            val playerSkinActivity: VideoController = weakReference.get() ?: return
            playerSkinActivity.onPlayStateSwitch(playerState)
        }
    }

    class MyOnTimeExpiredErrorListener(activity: VideoController) :
        AliyunVodPlayerView.OnTimeExpiredErrorListener {
        var weakReference: WeakReference<VideoController> =
            WeakReference(activity)

        override fun onTimeExpiredError() {
            val playerSkinActivity: VideoController = weakReference.get() ?: return
        }
    }

    /**
     * Forwards info events to onInfo, which reacts only to CacheError.
     */
    private class MyOnInfoListener(aliyunPlayerSkinActivity: VideoController) :
        IPlayer.OnInfoListener {
        private val weakReference: WeakReference<VideoController> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onInfo(infoBean: InfoBean) {
            val trialActivity = weakReference.get() ?: return
            trialActivity.onInfo(infoBean)
        }
    }

    private class MyOnTrackInfoClickListener(activity: VideoController) :
        ControlView.OnTrackInfoClickListener {
        private val weakReference: WeakReference<VideoController> =
            WeakReference(activity)

        override fun onSubtitleClick(subtitleTrackInfoList: List<TrackInfo>) {
            val activity = weakReference.get() ?: return
        }

        override fun onAudioClick(audioTrackInfoList: List<TrackInfo>) {
            val activity = weakReference.get() ?: return
        }

        /**
         * Bitrate and definition lists go to the pickers built in onBitrateClick and
         * onDefinitionClick.
         */
        override fun onBitrateClick(bitrateTrackInfoList: List<TrackInfo>) {
            val activity = weakReference.get() ?: return
            activity.onBitrateClick(bitrateTrackInfoList)
        }

        override fun onDefinitionClick(definitionTrackInfoList: List<TrackInfo>) {
            val activity = weakReference.get() ?: return
            activity.onDefinitionClick(definitionTrackInfoList)
        }
    }

    /**
     * Forwards player errors to onError.
     */
    private class MyOnErrorListener
    internal constructor(activity: VideoController) :
        IPlayer.OnErrorListener {
        private val weakReference: WeakReference<VideoController> = WeakReference(activity)

        override fun onError(errorInfo: com.aliyun.player.bean.ErrorInfo) {
            val alivcPlayerSkinActivity: VideoController = weakReference.get() ?: return
            alivcPlayerSkinActivity.onError(errorInfo)
        }
    }

    private class MyOnScreenBrightnessListener(activity: VideoController) :
        AliyunVodPlayerView.OnScreenBrightnessListener {
        private val weakReference: WeakReference<VideoController> = WeakReference(activity)

        /**
         * Applies a gesture brightness change to the window and also stores it on the player view.
         * That way the settings panel later opens its brightness slider at this value.
         */
        override fun onScreenBrightness(brightness: Int) {
            val activity = weakReference.get() ?: return
            activity.setWindowBrightness(brightness)
            if (activity.findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                activity.findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
                    .screenBrightness = brightness
            }
        }
    }

    /**
     * Links the player's input controls to the activity. softKeyHide closes the on-screen
     * keyboard, and onClickPaint opens the danmaku input dialog.
     */
    private class MyOnSoftKeyHideListener(activity: VideoController) :
        AliyunVodPlayerView.OnSoftKeyHideListener {
        private val weakReference: WeakReference<VideoController> = WeakReference(activity)
        override fun softKeyHide() {
            val playerSkinActivity = weakReference.get()
            if (playerSkinActivity != null) {
                playerSkinActivity.hideSoftKeyBoard(playerSkinActivity)
            }
        }

        override fun onClickPaint() {
            val playerSkinActivity = weakReference.get()
            if (playerSkinActivity != null) {
                playerSkinActivity.onSoftKeyShow()
            }
        }
    }

    private class MyOnTipsViewBackClickListener(aliyunPlayerSkinActivity: VideoController) :
        OnTipsViewBackClickListener {
        private val weakReference: WeakReference<VideoController> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onBackClick() {
            val alivcPlayerSkinActivity: VideoController = weakReference.get() ?: return
            alivcPlayerSkinActivity.onTipsViewClick()
        }
    }

    /**
     * Handles buttons in the player's tips view. Only retry and exit lead to an action here.
     */
    private class MyOnTipClickListener(aliyunPlayerSkinActivity: VideoController) :
        TipsView.OnTipClickListener {
        private val weakReference: WeakReference<VideoController> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onContinuePlay() {
        }

        override fun onStopPlay() {
        }

        override fun onRetryPlay(errorCode: Int) {
            val alivcPlayerSkinActivity: VideoController = weakReference.get() ?: return
            // A loading timeout only needs a retry; other errors refresh the play credentials
            if (errorCode == ErrorCode.ERROR_LOADING_TIMEOUT.value) {
                alivcPlayerSkinActivity.findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
                    .reTry()
            } else {
                alivcPlayerSkinActivity.refresh(false)
            }
        }

        override fun onRefreshSts() {
        }

        override fun onReplay() {
        }

        override fun onWait() {
        }

        /**
         * The tips view's exit button closes the activity.
         */
        override fun onExit() {
            val alivcPlayerSkinActivity: VideoController = weakReference.get() ?: return
            alivcPlayerSkinActivity.finish()
        }
    }

    /**
     * Forwards SEI payloads from the stream to onSeiData, which only logs them.
     */
    private class MyOnSeiDataListener(aliyunPlayerSkinActivity: VideoController) :
        IPlayer.OnSeiDataListener {
        private val weakReference: WeakReference<VideoController> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onSeiData(type: Int, bytes: ByteArray) {
            val trialActivity = weakReference.get() ?: return
            trialActivity.onSeiData(type, bytes)
        }
    }

    /**
     * Combines the given URL with the live STS region, access key pair, security token, domain,
     * app and stream currently held in GlobalPlayerConfig. It returns a new LiveSts on every call.
     */
    private fun getLiveSts(mUrlPath: String): LiveSts? {
        val sts = LiveSts()
        sts.url = mUrlPath
        sts.region = GlobalPlayerConfig.mRegion
        sts.accessKeyId = GlobalPlayerConfig.mLiveStsAccessKeyId
        sts.accessKeySecret = GlobalPlayerConfig.mLiveStsAccessKeySecret
        sts.securityToken = GlobalPlayerConfig.mLiveStsSecurityToken
        sts.domain = GlobalPlayerConfig.mLiveStsDomain
        sts.app = GlobalPlayerConfig.mLiveStsApp
        sts.stream = GlobalPlayerConfig.mLiveStsStream
        return sts
    }

    /**
     * Setup order: data source first, then playback options, then every listener, then brightness,
     * and finally network watching and the input dialog.
     */
    private fun initAliyunPlayerView() {

        val liveSts = getLiveSts(videoUrl)
        if (liveSts != null) {
            findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setLiveStsDataSource(liveSts)
        }
        // Keeps the display awake while this player view is on screen.
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setKeepScreenOn(true)

        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setTheme(Theme.Green)
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setAutoPlay(true)
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).needOnlyFullScreenPlay(false)
        // Looping is on from the start. The loop radio group in the settings panel can later turn
        // it off.
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setLoop(true)
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnPreparedListener(MyPrepareListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setNetConnectedListener(MyNetConnectedListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnCompletionListener(MyCompletionListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnFirstFrameStartListener(MyFrameInfoListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnTrackChangedListener(MyOnTrackChangedListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setOnStoppedListener(
            MyStoppedListener(
                this
            )
        )
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOrientationChangeListener(MyOrientationChangeListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnTimeExpiredErrorListener(MyOnTimeExpiredErrorListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnShowMoreClickListener(MyShowMoreClickLisener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnPlayStateBtnClickListener(MyPlayStateBtnClickListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnSeekCompleteListener(MySeekCompleteListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnSeekStartListener(MySeekStartListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnFinishListener(MyOnFinishListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnScreenBrightness(MyOnScreenBrightnessListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setSoftKeyHideListener(MyOnSoftKeyHideListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnErrorListener(MyOnErrorListener(this))
        // Reads the activity's current brightness, stores it in mCurrentBrightValue through also,
        // and gives that same value to the player view.
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setScreenBrightness(
            BrightnessDialog.getActivityBrightness(this).also { mCurrentBrightValue = it }
        )
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnTrackInfoClickListener(MyOnTrackInfoClickListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnInfoListener(MyOnInfoListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOutOnSeiDataListener(MyOnSeiDataListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setOnTipClickListener(
            MyOnTipClickListener(this)
        )
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
            .setOnTipsViewBackClickListener(MyOnTipsViewBackClickListener(this))
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).enableNativeLog()
        // Applies the stored brightness again after all listeners are attached.
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setScreenBrightness(mCurrentBrightValue)
        // Network watching starts only after MyNetConnectedListener is registered, so the loss and
        // reconnect callbacks have a target.
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).startNetWatch()

        initSoftDialogFragment()
    }

    /**
     * Creates the danmaku input dialog once. When the user sends text, it goes to the player
     * view's setmDanmaku and the dialog is dismissed. The callback reads mSoftInputDialogFragment
     * at send time, not at creation time.
     */
    private fun initSoftDialogFragment() {
        mSoftInputDialogFragment = SoftInputDialogFragment.newInstance()
        if (mSoftInputDialogFragment != null) {
            mSoftInputDialogFragment?.setOnBarrageSendClickListener(object : SoftInputDialogFragment.OnBarrageSendClickListener{
                override fun onBarrageSendClick(editText: String?) {
                    if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setmDanmaku(editText)
                        if (mSoftInputDialogFragment != null) {
                            mSoftInputDialogFragment?.dismiss()
                        }
                    }
                }
            });
        }
    }

    private fun onSoftKeyShow() {
        if (mSoftInputDialogFragment != null) {
            // Shown under a fixed tag through the activity's supportFragmentManager.
            mSoftInputDialogFragment?.show(supportFragmentManager, "SoftInputDialogFragment")
        }
    }

    /**
     * The tips view's back button closes the activity.
     */
    private fun onTipsViewClick() {
        finish()
    }

    /**
     * Needs a focused view because hiding the keyboard requires that view's window token. With no
     * focus, nothing happens. HIDE_NOT_ALWAYS keeps a keyboard that was opened with SHOW_FORCED.
     */
    private fun hideSoftKeyBoard(activity: Activity) {
        val view = activity.currentFocus
        if (view != null) {
            val inputManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    // Fetches fresh credentials for the current play type and restarts playback with them
    private fun refresh(isDownload: Boolean) {
        // On success, the new key id, token and secret are written into GlobalPlayerConfig before
        // VidStsUtil.getVidSts builds the source, so that build sees fresh values. The source is
        // applied only when isDownload is false. On error, the message is shown as a toast and
        // playback is left as it was.
        if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.STS) {
            GetAuthInformation()
                .getVideoPlayStsInfo(object : GetAuthInformation.OnGetStsInfoListener {
                    override fun onGetStsError(msg: String) {
                        ToastUtils.show(this@VideoController, msg)
                    }

                    override fun onGetStsSuccess(sts: AliyunSts.StsBean) {
                        GlobalPlayerConfig.mStsAccessKeyId = sts.accessKeyId
                        GlobalPlayerConfig.mStsSecurityToken = sts.securityToken
                        GlobalPlayerConfig.mStsAccessKeySecret = sts.accessKeySecret
                        val vidSts = VidStsUtil.getVidSts(mCurrentVideoId)
                        if (!isDownload) {
                            if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                                findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setVidSts(
                                    vidSts
                                )
                            }
                        }
                    }
                })
        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            // The new play auth is stored in GlobalPlayerConfig first, because getVidAuth reads it
            // from there. As with STS, the player is updated only when isDownload is false.
            GetAuthInformation()
                .getVideoPlayAuthInfo(object : GetAuthInformation.OnGetPlayAuthInfoListener {
                    override fun onGetPlayAuthError(msg: String) {
                        ToastUtils.show(this@VideoController, msg)
                    }

                    override fun onGetPlayAuthSuccess(playAuth: AliyunPlayAuth.PlayAuthBean) {
                        GlobalPlayerConfig.mPlayAuth = playAuth.playAuth
                        val vidAuth = getVidAuth(mCurrentVideoId)
                        if (!isDownload) {
                            if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                                findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setAuthInfo(
                                    vidAuth
                                )
                            }
                        }
                    }
                })
        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.MPS) {
            // All six MPS fields are stored before getVidMps reads them back. This branch applies
            // the source to the player whatever isDownload is.
            GetAuthInformation()
                .getVideoPlayMpsInfo(object : GetAuthInformation.OnGetMpsInfoListener {
                    override fun onGetMpsError(msg: String) {
                        ToastUtils.show(this@VideoController, msg)
                    }

                    override fun onGetMpsSuccess(mpsBean: AliyunMps.MpsBean) {
                        GlobalPlayerConfig.mMpsRegion = mpsBean.regionId
                        GlobalPlayerConfig.mMpsAuthInfo = mpsBean.authInfo
                        GlobalPlayerConfig.mMpsHlsUriToken = mpsBean.hlsUriToken
                        GlobalPlayerConfig.mMpsAccessKeyId = mpsBean.akInfo.accessKeyId
                        GlobalPlayerConfig.mMpsSecurityToken = mpsBean.akInfo.securityToken
                        GlobalPlayerConfig.mMpsAccessKeySecret = mpsBean.akInfo.accessKeySecret
                        val vidMps = getVidMps(mCurrentVideoId)
                        if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                            findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setVidMps(vidMps)
                        }
                    }
                })
        } else {
            // Every other play type, such as URL or DEFAULT, fetches no new credentials and only
            // asks the player to retry its current source.
            if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).reTry()
            }
        }
    }

    /**
     * Builds a VidAuth from the vid and GlobalPlayerConfig's region and play auth. A preview
     * config is attached only for a positive mPreviewTime: a value of 30 adds a VidPlayerConfigGen
     * with previewTime 30, while 0 adds none. With auto switch on, the definition list holds only
     * DEFINITION_AUTO.
     */
    private fun getVidAuth(vid: String?): VidAuth {
        val vidAuth = VidAuth()
        vidAuth.vid = vid
        vidAuth.region = GlobalPlayerConfig.mRegion
        vidAuth.playAuth = GlobalPlayerConfig.mPlayAuth
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val vidPlayerConfigGen = VidPlayerConfigGen()
            vidPlayerConfigGen.previewTime = GlobalPlayerConfig.mPreviewTime
            vidAuth.setPlayConfig(vidPlayerConfigGen)
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            val definitionList: MutableList<Definition> = ArrayList()
            definitionList.add(Definition.DEFINITION_AUTO)
            vidAuth.setDefinition(definitionList)
        }
        return vidAuth
    }

    /**
     * Builds a VidMps the same way as getVidAuth, from the MPS region, key pair, token, auth info
     * and HLS URI token last stored by refresh. The same preview-time and auto-definition rules
     * apply.
     */
    private fun getVidMps(vid: String?): VidMps {
        val vidMps = VidMps()
        vidMps.mediaId = vid
        vidMps.region = GlobalPlayerConfig.mMpsRegion
        vidMps.accessKeyId = GlobalPlayerConfig.mMpsAccessKeyId
        vidMps.accessKeySecret = GlobalPlayerConfig.mMpsAccessKeySecret
        vidMps.securityToken = GlobalPlayerConfig.mMpsSecurityToken
        vidMps.setAuthInfo(GlobalPlayerConfig.mMpsAuthInfo)
        vidMps.setHlsUriToken(GlobalPlayerConfig.mMpsHlsUriToken)
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val vidPlayerConfigGen = VidPlayerConfigGen()
            vidPlayerConfigGen.previewTime = GlobalPlayerConfig.mPreviewTime
            vidMps.setPlayConfig(vidPlayerConfigGen)
        }
        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            val definitionList: MutableList<Definition> = ArrayList()
            definitionList.add(Definition.DEFINITION_AUTO)
            vidMps.setDefinition(definitionList)
        }
        return vidMps
    }

    private fun onSeiData(type: Int, data: ByteArray) {
        // Decodes the payload as UTF-8 only for the debug log. Bytes that are not valid UTF-8
        // appear as replacement characters.
        LogUtils.logD("onSeiData: type = $type data = ${data.toString(Charsets.UTF_8)}")
    }

    private fun onInfo(infoBean: InfoBean) {
        // Info codes are compared by identity as enum constants. Only CacheError produces a toast,
        // showing the player's extraMsg text.
        if (infoBean.code === InfoCode.CacheSuccess) {
        } else if (infoBean.code === InfoCode.CacheError) {
            Toast.makeText(this@VideoController, infoBean.extraMsg, Toast.LENGTH_SHORT).show()
        } else if (infoBean.code === InfoCode.SwitchToSoftwareVideoDecoder) {
        }
    }

    private fun onDefinitionClick(definitionTrackInfoList: List<TrackInfo>) {
        // Builds a new dialog listing the definition tracks, with the current TYPE_VOD track
        // marked. Choosing one calls selectTrack, and changeTrackSuccess or changeTrackFail closes
        // the dialog when the switch finishes.
        showMoreDialog = AlivcShowMoreDialog(this@VideoController)
        val trackInfoView = TrackInfoView(this@VideoController)
        trackInfoView.setTrackInfoLists(definitionTrackInfoList)
        trackInfoView.setCurrentTrackInfo(findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).currentTrack(
            TrackInfo.Type.TYPE_VOD))
        showMoreDialog!!.setContentView(trackInfoView)
        showMoreDialog!!.show()
        // The listener is attached after show. It only fires on a later choice by the user, so
        // attaching it last misses nothing.
        trackInfoView.setOnDefinitionChangedListener(object : TrackInfoView.OnDefinitionChangedListrener {
            override fun onDefinitionChanged(info: TrackInfo?) {
                if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).selectTrack(info)
                }
            }
        })
    }

    private fun onBitrateClick(bitrateTrackInfoList: List<TrackInfo>) {
        // Same flow as onDefinitionClick, but the current track is read as TYPE_VIDEO.
        showMoreDialog = AlivcShowMoreDialog(this@VideoController)
        val trackInfoView = TrackInfoView(this@VideoController)
        trackInfoView.setTrackInfoLists(bitrateTrackInfoList)
        trackInfoView.setCurrentTrackInfo(findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).currentTrack(
            TrackInfo.Type.TYPE_VIDEO))
        if (showMoreDialog != null) {
            showMoreDialog!!.setContentView(trackInfoView)
        }
        if (showMoreDialog != null) {
            showMoreDialog!!.show()
        }
        trackInfoView.setOnBitrateChangedListener(object : TrackInfoView.OnBitrateChangedListener {
            override fun onBitrateChanged(info: TrackInfo?, type: Int) {
                if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                    // The auto option has no TrackInfo of its own and is recognised by its view
                    // id, so it maps to selectAutoBitrateTrack. Any other choice selects the given
                    // track.
                    if (type == R.id.auto_bitrate) {
                        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).selectAutoBitrateTrack()
                    } else {
                        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).selectTrack(info)
                    }
                }
            }
        })
    }

    private fun onError(errorInfo: com.aliyun.player.bean.ErrorInfo) {
        val errorCode = errorInfo.code
        // Only ERROR_SERVER_POP_UNKNOWN changes state here. Other error codes are left to the
        // player view.
        if (errorCode.value == ErrorCode.ERROR_SERVER_POP_UNKNOWN.value) {
            mIsTimeExpired = true
        }
    }

    // brightness is a percentage (0-100)
    private fun setWindowBrightness(brightness: Int) {
        val window = this.window
        val lp = window.attributes
        // For example, 75 becomes 0.75f and 100 becomes 1.0f, the window's full brightness.
        val fbrightness = brightness / 100f
        lp.screenBrightness = fbrightness
        window.attributes = lp
    }

     /**
      * Opens the settings panel, filled with the player's current speed, volume, scale mode, loop
      * flag and brightness. Each control writes straight back to the player view. The dialog is
      * rebuilt on every call and kept in showMoreDialog, so the orientation and track callbacks
      * can dismiss it.
      */
     private fun showMore(activity: VideoController) {
        showMoreDialog = AlivcShowMoreDialog(activity)
        val moreValue = AliyunShowMoreValue()
        moreValue.setSpeed(findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).currentSpeed)
        moreValue.volume = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).currentVolume.toInt()
        moreValue.scaleMode = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).scaleMode
        moreValue.isLoop = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).isLoop
        val showMoreView = ShowMoreView(activity, moreValue)
        showMoreDialog!!.setContentView(showMoreView)
        showMoreDialog!!.show()
        showMoreView.setOnScreenCastButtonClickListener(object : ShowMoreView.OnScreenCastButtonClickListener{
            override fun onScreenCastClick() {

            }
        });
        showMoreView.setOnSpeedCheckedChangedListener(object : ShowMoreView.OnSpeedCheckedChangedListener {
            override fun onSpeedChanged(group: RadioGroup?, checkedId: Int) {
                // Each of the four radio ids maps to one speed value. Any other id leaves the
                // speed unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).changeSpeed(SpeedValue.One)
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).changeSpeed(SpeedValue.OneQuartern)
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).changeSpeed(SpeedValue.OneHalf)
                } else if (checkedId == R.id.rb_speed_twice) {
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).changeSpeed(SpeedValue.Twice)
                }
            }
        });
        showMoreView.setOnScaleModeCheckedChangedListener(object : ShowMoreView.OnScaleModeCheckedChangedListener{
            override fun onScaleModeChanged(group: RadioGroup?, checkedId: Int) {
                // Any id outside the three scale buttons falls back to SCALE_ASPECT_FIT.
                val mode: IPlayer.ScaleMode =
                    if (checkedId == R.id.rb_scale_aspect_fit) {
                        IPlayer.ScaleMode.SCALE_ASPECT_FIT
                    } else if (checkedId == R.id.rb_scale_aspect_fill) {
                        IPlayer.ScaleMode.SCALE_ASPECT_FILL
                    } else if (checkedId == R.id.rb_scale_to_fill) {
                        IPlayer.ScaleMode.SCALE_TO_FILL
                    } else {
                        IPlayer.ScaleMode.SCALE_ASPECT_FIT
                    }
                findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).scaleMode = mode
            }
        });
        showMoreView.setOnLoopCheckedChangedListener(object : ShowMoreView.OnLoopCheckedChangedListener{
            override fun onLoopChanged(group: RadioGroup?, checkedId: Int) {
                // Any checked id other than rb_loop_open turns looping off.
                val isLoop = checkedId == R.id.rb_loop_open
                findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setLoop(isLoop)
            }
        });
        if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
            // The brightness slider starts from the value the player view last stored, whether
            // that came from a gesture or an earlier slider move.
            showMoreView.setBrightness(findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).screenBrightness)
        }

        showMoreView.setOnLightSeekChangeListener(object : ShowMoreView.OnLightSeekChangeListener{
            override fun onStart(seekBar: SeekBar) {
            }

            override fun onProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Like MyOnScreenBrightnessListener, this sets both the window, as progress / 100,
                // and the value stored on the player view, so the two stay in step.
                setWindowBrightness(progress)
                if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                    findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).screenBrightness = progress
                }
            }

            override fun onStop(seekBar: SeekBar) {
            }
        });

        if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
            // The volume slider starts from the player's current volume.
            showMoreView.setVoiceVolume(findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).currentVolume)
        }

        showMoreView.setOnVoiceSeekChangeListener(object : ShowMoreView.OnVoiceSeekChangeListener{
            override fun onStart(seekBar: SeekBar) {
            }

            override fun onProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Slider progress is scaled to a float volume. For example, a progress of 50 gives
                // 0.5f.
                findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).setCurrentVolume(progress / 100f)
            }

            override fun onStop(seekBar: SeekBar) {
            }
        });
    }

    private fun onStopped() {
        // Tells the user that playback has stopped.
        Toast.makeText(this@VideoController, R.string.log_play_stopped, Toast.LENGTH_SHORT).show()
    }

    private fun hideShowMoreDialog(from: Boolean, currentMode: AliyunScreenMode) {
        // Acts only when a dialog has been created and the player has just returned to Small mode.
        // The mode is recorded only in that case.
        if (showMoreDialog != null && currentMode === AliyunScreenMode.Small) {
            showMoreDialog!!.dismiss()
            currentScreenMode = currentMode
        }
    }

    private fun changeTrackFail(trackInfo: TrackInfo?, errorInfo: com.aliyun.player.bean.ErrorInfo?) {
        // A failed track switch only closes the picker. The error details are not shown.
        if (showMoreDialog != null) {
            if (showMoreDialog!!.isShowing) {
                showMoreDialog!!.dismiss()
            }
        }
    }

    private fun changeTrackSuccess(trackInfo: TrackInfo?) {
        // A null track returns before the picker is closed, so that dialog stays open.
        if (trackInfo == null) {
            return
        }
        if (showMoreDialog != null) {
            if (showMoreDialog!!.isShowing) {
                showMoreDialog!!.dismiss()
            }
        }
        if (trackInfo.type === TrackInfo.Type.TYPE_VIDEO) {
        } else if (trackInfo.type === TrackInfo.Type.TYPE_VOD) {
        }
    }


    private fun onCompletion() {
        // Shows a toast and closes any open panel. The replay prompt appears for every play type
        // except DEFAULT.
        Toast.makeText(this@VideoController, R.string.toast_play_compleion, Toast.LENGTH_SHORT).show()
        hideAllDialog()
        if (GlobalPlayerConfig.mCurrentPlayType != GlobalPlayerConfig.PLAYTYPE.DEFAULT) {
            if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
                findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).showReplay()
            }
        }
    }

    private fun onFirstFrameStart() {
    }


    private fun onReNetConnected(isReconnect: Boolean) {
        // A reconnect clears the network error state that was set on disconnect.
        currentError = ErrorInfo.Normal
    }

    private fun onNetUnConnected() {
        currentError = ErrorInfo.UnConnectInternet
    }

    private fun onPrepared() {
        // Shows a toast and records the prepared media's video id for refresh. If mediaInfo is
        // null, the previous id stays.
        Toast.makeText(this@VideoController, R.string.toast_prepare_success, Toast.LENGTH_SHORT).show()
        if (findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView) != null) {
            val mediaInfo = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).mediaInfo
            if (mediaInfo != null) {
                mCurrentVideoId = mediaInfo.videoId
            }
        }
    }

    private fun hideAllDialog() {
        // Closes only the most recent showMoreDialog. The danmaku input fragment is not touched.
        if (showMoreDialog != null) {
            if (showMoreDialog!!.isShowing) {
                showMoreDialog!!.dismiss()
            }
        }
    }

    private fun onSeekStart(position: Int) {}
    private fun onSeekComplete() {}
    private fun onPlayStateSwitch(playerState: Int) {}

    // Pushes the header below the status bar
    private fun initHeaderMargin() {
        // Anchors the header to the root's start and top edges and moves it down by the status bar
        // height. For example, a 72 px status bar puts the header 72 px from the top. Assigning
        // layoutParams back makes the view lay out again with the new margin.
        val header: View = findViewById(R.id.header)
        val params = header.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = R.id.root
        params.topToTop = R.id.root
        params.setMargins(
            0,
            ScreenUtil.getStatusBarHeight(this),
            0,
            0
        )
        findViewById<View>(R.id.header).layoutParams = params
    }
}
