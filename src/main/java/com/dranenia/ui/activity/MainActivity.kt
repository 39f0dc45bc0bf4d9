/*
 * Hosts the main screen: four fragments in a view pager, switched by a radio group of bottom tabs,
 * plus a centre button that opens a publish menu. initData builds the pages and starts a version
 * check, and a background thread repeats that check. It also routes an ACTION_VIEW deep link,
 * carrying type and id query parameters, to the video, live or local-life screen once the item has
 * been fetched. The checked-change listener keeps isBlack in step with the tab bar's colours, so a
 * restyle runs only on a real change. Lifecycle hooks offer to resume a live push, track
 * isForeground and report online time, and EventBus posts fan refresh and network events out to
 * the fragments.
 */
package com.dranenia.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.azhon.appupdate.manager.DownloadManager
import com.luck.picture.lib.PictureSelector
import com.umeng.socialize.UMShareAPI
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.FinishAll
import com.dranenia.bean.IdData
import com.dranenia.bean.MAIN_CLICK
import com.dranenia.bean.NotifyNetData
import com.dranenia.bean.PhotoData
import com.dranenia.bean.UapdateLiveData
import com.dranenia.bean.UpdateFragment1Focus
import com.dranenia.bean.UpdateLocalLife
import com.dranenia.bean.UpdateVideoList
import com.dranenia.dialog.LivePushContinueDialog
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.MainDialog
import com.dranenia.dialog.PrivacyDialog
import com.dranenia.dialog.UpdateAppDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.Live
import com.dranenia.http.LocalLife
import com.dranenia.http.OnlineTime
import com.dranenia.http.OnlineTimeReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Version
import com.dranenia.http.Video
import com.dranenia.net.NetUtils
import com.dranenia.net.WatchNetClass
import com.dranenia.net.WatchNetMethod
import com.dranenia.ui.adapter.MainViewPagerAdapter
import com.dranenia.ui.fragment.Fragment1
import com.dranenia.ui.fragment.Fragment1Hometown
import com.dranenia.ui.fragment.Fragment2
import com.dranenia.ui.fragment.Fragment3
import com.dranenia.ui.fragment.Fragment4
import com.dranenia.utils.AppUtils
import com.dranenia.utils.ClickUtils
import com.dranenia.utils.DateUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PermissionsUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.NoSwipeViewPager

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@WatchNetClass
@BindEventBus
class MainActivity : BaseController() {
    /**
     * Built in initData; being lateinit, reading it before initData runs throws.
     */
    lateinit var adapter: MainViewPagerAdapter
    /**
     * Page order matches the tabs: rb_one is page 0, rb_two is 1, rb_three is 2 and rb_four is 3.
     */
    var mFragments = ArrayList<Fragment>()
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast, because currentTimeMillis minus 0 exceeds 2000.
     */
    var mExitTime: Long = 0
    /**
     * This and the next two dialogs are created once and then reused on later calls.
     */
    var mainDialog: MainDialog? = null
    var livePushContinueDialog: LivePushContinueDialog? = null
    var loginDialog: LoginBSDialog? = null
    /**
     * Set only when the first or second tab is checked; onNewIntent reads a local of the same
     * name, not this field.
     */
    var tabIndex = 0

    override fun getLayoutId() = R.layout.activity_main

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(false)
        initRadioButtonStyle()
        //初始化检查更新
        SPUtils.isNewestVersion(false)
        checkLastAppVersion()
        //设置底部TAB
        mFragments.add(Fragment1())
        mFragments.add(Fragment2())
        mFragments.add(Fragment3())
        mFragments.add(Fragment4())
        adapter = MainViewPagerAdapter(supportFragmentManager, 1, mFragments)
        viewpager.adapter = adapter
        // A limit of 4 on a four-page pager keeps every page's fragment created while the user
        // switches tabs.
        viewpager.offscreenPageLimit = mFragments.size
        viewpager.currentItem = 0
        // Checks the first tab so the radio group matches currentItem 0.
        rb_one.isChecked = true

        // Handles a deep link carried by the intent that launched this activity.
        initFromH5()

        // Each loop sleeps pollTimes times ten minutes and then increments pollTimes, so the waits
        // grow: 10, then 20, then 30 minutes. Checks therefore fall at 10, 30 and 60 minutes, and
        // so on. The loop runs off the UI thread and only enqueues the request.
        Thread(Runnable {
            while (true) {
                Thread.sleep(pollTimes * timeInterval)
                pollTimes++
                checkLastAppVersion()
            }
        }).start()

        //登录弹框
        if (!SPUtils.isLogin() || loginDialog == null){
            // loginDialog is null on the first call, so a dialog is always created here. The
            // show() calls for the fourth tab and the centre button rely on it.
            loginDialog = LoginBSDialog(this)
        }
    }

    /**
     * Without stored consent, shows the privacy dialog: confirm stores the consent and cancel ends
     * the process. With consent already given, it goes straight to the version check.
     */
    private fun initPrivacy(){
        //初始化隐私协议弹框
        if(!SPUtils.getAgreePrivacy()){
            PrivacyDialog(this, object : PrivacyDialog.ChooseListener{
                override fun confirm() {
                    SPUtils.setAgreePrivacy(true)
                }

                override fun cancel() {
                   System.exit(0)
                }
            }).show()
        }else{
            //检查更新
            checkLastAppVersion()
        }
    }

    /**
     * Reads the type and id query parameters from the current intent. For example, ?type=1&id=42
     * calls go2Live("42"). Types other than 0, 1 and 2, and a missing type, do nothing.
     */
    private fun initFromH5(){
        if(intent.action == Intent.ACTION_VIEW) {
            val data = intent.data
            if (data != null) {
                val type = data.getQueryParameter("type")
                val liveId = data.getQueryParameter("id")
                LogUtils.logD("h5 type:$type  liveId:$liveId")
                if(type != null) {
                    when (type.toInt()) {
                        0 -> go2Video(liveId)
                        1 -> go2Live(liveId)
                        2 -> go2LocalLife(liveId)
                    }
                }
            }
        }
    }

    /**
     * Fetches the local-life item, then opens LifeDetailController with its id, user id and video
     * URL as extras. A null body still opens the screen, with null extras.
     */
    private fun go2LocalLife(dataId:String?){
        if(dataId != null) {
            HttpUtils.getRetrofit().getLocalLife(dataId).enqueue(object :
                RetrofitCallback<LocalLife>() {
                override fun onSuccess(data: LocalLife?) {
                    startActivity<LifeDetailController>(
                        "lifeId" to data?.id,
                        "otherUserId" to data?.userid,
                        "videoUrl" to data?.videourl
                    )
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(
                        this@MainActivity, errMsg
                    )
                }

            })
        }
    }

    /**
     * A missing id sends no request; on success the fetched Live object, possibly null, is passed
     * whole as the "live" extra.
     */
    private fun go2Live(dataId:String?){
        if(dataId != null) {
            HttpUtils.getRetrofit().getLive(dataId).enqueue(object : RetrofitCallback<Live>() {
                override fun onSuccess(data: Live?) {
                    val live = data
                    startActivity<LivePullController>(
                        "live" to live
                    )
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(
                        this@MainActivity, errMsg
                    )
                }

            })
        }
    }

    /**
     * Wraps the single fetched video in a list, because WatchVideoController takes a list plus a
     * start position. A null body yields an empty list; the "from" extra is Fragment1Hometown's
     * simple class name.
     */
    private fun go2Video(dataId:String?) {
        if(dataId != null) {
            HttpUtils.getRetrofit().getVideo(dataId).enqueue(object : RetrofitCallback<Video>() {
                override fun onSuccess(data: Video?) {
                    val list = ArrayList<Video>()
                    if (data != null) {
                        list.add(data)
                    }
                    startActivity<WatchVideoController>(
                        "videos" to list,
                        "startPosition" to 0,
                        "from" to Fragment1Hometown::class.java.simpleName
                    )
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(
                        this@MainActivity, errMsg
                    )
                }

            })
        }
    }

    override fun onPostResume() {
        super.onPostResume()

    }

    /**
     * setIntent must come before initFromH5, which reads the activity's intent, so the new deep
     * link is the one handled. A new intent without a tabIndex extra moves the pager back to page
     * 0.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
        }
        initFromH5()
        if (intent != null) {
            val tabIndex = intent.getIntExtra("tabIndex", 0)
            viewpager.currentItem = tabIndex
        }
    }

    /**
     * Runs on every resume: while SPUtils.isNeedGoLive is true the dialog shows again. "Yes"
     * reopens the push screen and "no" closes the room on the server.
     */
    private fun initLiveData(){
        if(SPUtils.isNeedGoLive){
            if (livePushContinueDialog == null) {
                livePushContinueDialog = LivePushContinueDialog(this, object : LivePushContinueDialog.YseOrNoListener {
                    override fun yes() {
                        startActivity<LivePushController>()
                    }

                    override fun no() {
                        closeRoom()
                    }
                })
            }
            livePushContinueDialog?.show()
        }
    }

    /**
     * Needs a stored livePush with a non-null id, or nothing happens. On success it clears the
     * stored push and companyId, then posts UapdateLiveData so subscribers reload live data. On
     * failure the toast reads like "code:500 message".
     */
    private fun closeRoom() {
        val livePush = SPUtils.livePush
        if (livePush != null) {
            val roomId = livePush.id
            if (roomId != null) {
                HttpUtils.getRetrofit().liveClose(IdData(roomId)).enqueue(object :
                    RetrofitCallback<String>() {
                    override fun onSuccess(data: String?) {
                        SPUtils.setPushLive(null)
                        SPUtils.companyId = ""
                        EventBus.getDefault().post(UapdateLiveData(true))
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(
                            this@MainActivity, "code:" + code + " " + errMsg
                        )
                    }

                })
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // The refresh events go out only when ClickUtils.isFastDoubleClick() returns true. The
        // first tab posts focus, video-list and live-data refreshes, and the second tab posts a
        // local-life refresh.
        rb_one.setOnClickListener {
            if (ClickUtils.isFastDoubleClick()) {
                EventBus.getDefault().post(UpdateFragment1Focus(true))
                EventBus.getDefault().post(UpdateVideoList(true))
                EventBus.getDefault().post(UapdateLiveData(true))
            }
        }
        rb_two.setOnClickListener {
            if (ClickUtils.isFastDoubleClick()) {
                EventBus.getDefault().post(UpdateLocalLife(true))
            }
        }
        // Only the first tab makes the bar black, and it does so unconditionally. The other tabs
        // switch to white only while isBlack is true, which avoids reapplying styles on moves
        // between white tabs.
        rg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_one -> {
                    setStatusBarColorDarkText(false)
                    viewpager.currentItem = 0
                    tabIndex = 0
                    turn2BlackBackground()
                    isBlack = true
                }
                R.id.rb_two -> {
                    setStatusBarColorDarkText(true)
                    tabIndex = 1
                    viewpager.currentItem = 1
                    if (isBlack) {
                        turn2WhiteBackground()
                        isBlack = false
                    }
                }
                R.id.rb_three -> {
                    setStatusBarColorDarkText(true)
                    viewpager.currentItem = 2
                    if (isBlack) {
                        turn2WhiteBackground()
                        isBlack = false
                    }
                }
                R.id.rb_four -> {
                    if (SPUtils.isLogin()) {
                        setStatusBarColorDarkText(true)
                        viewpager.currentItem = 3
                        if (isBlack) {
                            turn2WhiteBackground()
                            isBlack = false
                        }
                    } else {
                        // A guest tapping the fourth tab gets the login sheet, and the tab is
                        // unchecked again; the pager keeps its current page.
                        loginDialog?.show(supportFragmentManager, "MainActivityLoginBSDialog")
                        rb_four.isChecked = false
                    }
                }
            }
        }
        // Needs a login and the record permission. If checkRecord returns false, startRecord is
        // reached only through onRequestPermissionsResult with RecordRequsestCode.
        iv_special_bg.setOnClickListener {
            if (SPUtils.isLogin()) {
                if (PermissionsUtils.checkRecord(this)) {
                    startRecord()
                }
            }else{
                loginDialog?.show(supportFragmentManager, "MainActivityLoginBSDialog")
            }
        }
    }

    //切换黑色背景
    private fun turn2BlackBackground() {
        // Restyles the bar, each tab's text appearance and each tab's top icon.
        // setCompoundDrawablesWithIntrinsicBounds sizes the icons to their intrinsic bounds, not
        // the minimum-size bounds set in initRadioButtonStyle.
        v_bg_special.setBackground(resources.getDrawable(R.drawable.bg_radius200_black, null))
        rg.setBackground(resources.getDrawable(R.color.black))
        rb_one.setTextAppearance(R.style.tab_rb_style_special_black)
        rb_one.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.rb_main_tab_one_black), null, null)
        rb_two.setTextAppearance(R.style.tab_rb_style_special_black)
        rb_two.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.rb_main_tab_two_black), null, null)
        rb_three.setTextAppearance(R.style.tab_rb_style_special_black)
        rb_three.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.rb_main_tab_three_black), null, null)
        rb_four.setTextAppearance(R.style.tab_rb_style_special_black)
        rb_four.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.rb_main_tab_four_black), null, null)
    }

    //切换白色背景
    private fun turn2WhiteBackground() {
        // Mirror of turn2BlackBackground, using the white drawables and the non-black text style.
        v_bg_special.setBackground(resources.getDrawable(R.drawable.bg_radius200_white, null))
        rg.setBackground(resources.getDrawable(R.color.white, null))
        rb_one.setTextAppearance(R.style.tab_rb_style_special)
        rb_one.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.rb_main_tab_one), null, null)
        rb_two.setTextAppearance(R.style.tab_rb_style_special)
        rb_two.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.rb_main_tab_two), null, null)
        rb_three.setTextAppearance(R.style.tab_rb_style_special)
        rb_three.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.rb_main_tab_three), null, null)
        rb_four.setTextAppearance(R.style.tab_rb_style_special)
        rb_four.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.rb_main_tab_four), null, null)
    }

    /**
     * Builds the publish menu on the first call. LOCALLIFE opens the local-life publisher; every
     * other MAIN_CLICK opens the recorder, passing its getDesc() string as "mainType".
     */
    fun startRecord() {
        if (mainDialog == null) {
            mainDialog = MainDialog(this, object : MainDialog.MainClickListener {
                override fun onClick(shareType: MAIN_CLICK) {
                    when (shareType) {
                        MAIN_CLICK.LOCALLIFE -> startActivity<LifePublishController>()
                        else -> startActivity<RecordController>(
                                "mainType" to shareType.getDesc()
                        )
                    }
                }
            })
        }
        mainDialog?.show()
    }

    /**
     * compoundDrawables is ordered left, top, right, bottom, so index 1 is the top icon. Each of
     * the five buttons must have a top drawable in the layout, or reading its bounds throws.
     * Multiplying by 5 and dividing by 5 keeps the size unchanged, for example 72 * 5 / 5 = 72, so
     * each icon is set to its minimum size and the other sides are cleared.
     */
    fun initRadioButtonStyle() {
        val rbs = ArrayList<RadioButton>()
        rbs.add(rb_one)
        rbs.add(rb_two)
        rbs.add(rb_special)
        rbs.add(rb_three)
        rbs.add(rb_four)
        for (rb in rbs) {
            val drawables = rb.compoundDrawables
            drawables[1].bounds = Rect(0, 0, drawables[1].minimumWidth * 5 / 5, drawables[1].minimumHeight * 5 / 5)
            rb.setCompoundDrawables(null, drawables[1], null, null)
        }
    }

    /**
     * Replaces only the top slot of the given array with a per-tab mipmap and does not apply it to
     * the button. An id that is not one of the four tabs, such as rb_special, leaves the array
     * unchanged.
     */
    private fun specialStyel(rb: RadioButton, drawables: Array<Drawable?>) {
        when (rb.id) {
            R.id.rb_one -> {
                ContextCompat.getDrawable(this, R.mipmap.main1)?.let { drawables[1] = it }
            }
            R.id.rb_two -> {
                ContextCompat.getDrawable(this, R.mipmap.main2)?.let { drawables[1] = it }
            }
            R.id.rb_three -> {
                ContextCompat.getDrawable(this, R.mipmap.main3)?.let { drawables[1] = it }
            }
            R.id.rb_four -> {
                ContextCompat.getDrawable(this, R.mipmap.main4)?.let { drawables[1] = it }
            }
        }
    }

    /**
     * Back on a page other than 0 checks rb_one, whose listener moves the pager to page 0, and
     * consumes the key. On page 0 a second press within 2000 ms finishes the activity. For
     * example, a press at t=10000 shows the toast, one at 11500 (a 1500 ms gap) finishes, and one
     * at 13000 instead (a 3000 ms gap) shows the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewpager.currentItem != 0) {
                setStatusBarColorDarkText(true)
                rb_one.isChecked = true
                return true
            }
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.toast(this, "再按一次退出程序")
                mExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        initLiveData()
        // Companion flag, cleared again in onPause, so code elsewhere can read
        // MainActivity.isForeground.
        isForeground = true

    }

    //检查是否需要更新
    var updateDialog: UpdateAppDialog? = null
    //重新检测的次数
    var pollTimes = 1
    //固定间隔 10分钟
    var timeInterval: Long = 1000 * 60 * 10

    /**
     * Called both from the UI thread and from the polling thread. While SPUtils.isNewestVersion is
     * true no request is sent, and a failed request is ignored without retry.
     */
    fun checkLastAppVersion() {
        LogUtils.logD("间隔时间：" + timeInterval * pollTimes)
        if (!SPUtils.isNewestVersion) {
            HttpUtils.getRetrofit().updateVersion().enqueue(object : RetrofitCallback<Version>() {
                override fun onSuccess(data: Version?) {
                    if (data != null) {
                        checkServerVersion(data)
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {

                }

            })
        }
    }

    /**
     * Compares versions as integers after removing the dots, so an installed "1.2.3" (123) against
     * a server "1.3.0" (130) shows the dialog. A missing server version becomes 0 and never
     * prompts; a null installed version name skips the check.
     */
    fun checkServerVersion(data: Version) {
        LogUtils.logD("currentVersion:" + AppUtils.getAppVersionName(this))
        val currentVersion = AppUtils.getAppVersionName(this)?.replace(".", "")?.toInt()
        val newestVersion = data.version?.replace(".", "")?.toInt() ?: 0
        if (currentVersion != null) {
            if (currentVersion < newestVersion) {
                if (updateDialog == null) {
                    updateDialog = UpdateAppDialog(this, object : UpdateAppDialog.ChooseListener {
                        override fun confirm() {
                            // Setting the flag makes later polls skip the request while
                            // DownloadManager fetches the APK from data.url and notifies with the
                            // app icon.
                            SPUtils.isNewestVersion(true)
                            val manager = DownloadManager.getInstance(this@MainActivity)
                            manager.setApkName("dranenia.apk")
                                    .setApkUrl(data.url)
                                    .setApkDescription("家乡直播更新进行中...")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .download()
                        }

                        override fun cancel() {
                            // Declining clears the flag, so the next poll can show the dialog
                            // again.
                            SPUtils.isNewestVersion(false)
                        }
                    })
                }
                // The dialog is reused across polls and shown only when it is not already on
                // screen, so repeated checks do not stack it.
                if (updateDialog?.isShowing != true) {
                    updateDialog?.show()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    /**
     * Enqueues the online-time report before the activity is torn down; its result is only logged.
     */
    override fun onDestroy() {
        onLineReport()
        super.onDestroy()
    }

    companion object{
        /**
         * Shared by every instance, and true only between onResume and onPause.
         */
        var isForeground = false
    }

    /**
     * Sends only the user id inside OnlineTimeReq, and the callback logs the current time string
     * on success.
     */
    private fun onLineReport() {
        val time = OnlineTimeReq()
        time.onlineTime = OnlineTime().apply {
            userid = SPUtils.getUserID()
        }
        HttpUtils.getRetrofit().onlineTime(time).enqueue(object :RetrofitCallback<String>(){
            override fun onSuccess(data: String?) {
                LogUtils.logD("最后在线时间${DateUtils.getCurrenttimeStr()}")
            }

            override fun onFailure(code: Int, errMsg: String) {
            }

        })
    }

    /**
     * "NONE" posts NotifyNetData(false) and "NET" posts NotifyNetData(true), then logs whether
     * NetUtils reports 5G Wi-Fi. Any other type string is ignored.
     */
    @WatchNetMethod
    fun netListener(type: String) {
        when (type) {
            "NONE" -> {
                LogUtils.logE(type)
                EventBus.getDefault().post(NotifyNetData(false))
            }
            "NET" -> {
                EventBus.getDefault().post(NotifyNetData(true))
                if (NetUtils.is5GWifiConnected(this)) {
                    LogUtils.logE("这是5G WI-FI")
                } else {
                    LogUtils.logE("这是2.4G WI-FI")
                }
            }
        }
    }

    /**
     * Starts true to match the first tab's black styling, and gates the white restyle in the tab
     * listener.
     */
    var isBlack = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the share SDK first, so its callbacks fire whatever the request
        // code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 3 carries a picker result and expects at least one item. The first
            // item's compressed path is used when non-empty, otherwise its original path. A sticky
            // post lets a subscriber that registers later still receive the PhotoData.
            3 -> {
                if (data != null) {
                    val list = PictureSelector.obtainMultipleResult(data)
                    val path = if (!TextUtils.isEmpty(list[0].compressPath)) {
                        list[0].compressPath
                    } else {
                        list[0].path
                    }
                    EventBus.getDefault().postSticky(PhotoData(path))
                } else {
                    ToastUtils.toast(this, "未选择图片")
                }
            }
        }
    }

    /**
     * Any result other than PERMISSION_GRANTED stops the loop and blocks startRecord. An empty
     * grantResults array leaves granted true.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PermissionsUtils.RecordRequsestCode -> {
                var granted = true
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false
                        break
                    }
                }
                if (granted) {
                    startRecord()
                }
            }
        }
    }


    /**
     * Delivered on the main thread; it finishes only when finish is true, and a null or false
     * value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun finishAll(data: FinishAll) {
        if (data.finish != null && data.finish!!) {
            this.finish()
        }
    }

}
