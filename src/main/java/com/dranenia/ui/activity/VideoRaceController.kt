/*
 * A screen for a video collection campaign, with a two-tab pager, a banner of campaign videos, a
 * rules link and a join button. initData runs the setup steps in order and starts two requests.
 * The first request fills the rule image, the banner and the shared video list. The second builds
 * the QR share dialog, and the join-share button stays inert until that dialog exists. Scrolling
 * the app bar fades in the header background, and banner scrolling moves a hand-built dot
 * indicator.
 */
package com.dranenia.ui.activity

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.bean.MAIN_CLICK
import com.dranenia.bean.SHARE
import com.dranenia.dialog.ShareQRCodeDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.http.VideoRaceHomeRsp
import com.dranenia.http.VideoRaceIDReq
import com.dranenia.ui.adapter.ImageNetAdapter
import com.dranenia.ui.adapter.TabViewPagerAdapter
import com.dranenia.ui.fragment.FragmentVideoRaceHot
import com.dranenia.ui.fragment.FragmentVideoRaceNow
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.ScaleInTransformer

import kotlinx.android.synthetic.main.activity_video_race.*
import org.jetbrains.anko.startActivity
import kotlin.math.abs

class VideoRaceController : BaseController() {

    override fun initData() {
        super.initData()
        // The header starts fully transparent and only becomes visible through the app bar offset
        // listener registered in initListener.
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        initHeaderMargin()
        v_header_bg.alpha = 0f
        intTabData()
        initView()
        // Both requests are asynchronous, so the banner, the video list and shareQRDialog stay
        // empty or null until their responses arrive.
        getClassData()
        getQRInfo()
    }

    private fun getQRInfo() {
        HttpUtils.retrofit.getUserCollectActivityShareImg(SPUtils.getUserID())
            .enqueue(object : RetrofitCallback<String>() {
                override fun onSuccess(data: String?) {
                    // A null body leaves shareQRDialog null, and tapping the share button then
                    // does nothing.
                    data?.let {

                        shareQRDialog =
                            ShareQRCodeDialog(
                                this@VideoRaceController,
                                data,
                                object : ShareQRCodeDialog.ShareListener {
                                    override fun share(shareType: SHARE) {
                                        // Every supported platform shares the same image string
                                        // returned by the request. Only the platform constant
                                        // differs, and any other share type is ignored.
                                        when (shareType) {
                                            SHARE.WX_FRIEND -> {
                                                ShareUtils.shareImage(
                                                    this@VideoRaceController,
                                                    SHARE_MEDIA.WEIXIN,
                                                    data,
                                                    shareListener
                                                )
                                            }
                                            SHARE.WX_CIRCLE -> {
                                                ShareUtils.shareImage(
                                                    this@VideoRaceController,
                                                    SHARE_MEDIA.WEIXIN_CIRCLE,
                                                    data,
                                                    shareListener
                                                )
                                            }
                                            SHARE.QQ -> {
                                                ShareUtils.shareImage(
                                                    this@VideoRaceController,
                                                    SHARE_MEDIA.QQ,
                                                    data,
                                                    shareListener
                                                )
                                            }
                                            SHARE.SINA -> {
                                                ShareUtils.shareImage(
                                                    this@VideoRaceController,
                                                    SHARE_MEDIA.SINA,
                                                    data,
                                                    shareListener
                                                )
                                            }
                                            else -> {}
                                        }
                                    }

                                })
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@VideoRaceController, errMsg)
                }
            })
    }

    private fun getClassData() {
        HttpUtils.retrofit.hotHomeCollectVideoList(VideoRaceIDReq(SPUtils.getUserID()))
            .enqueue(object : RetrofitCallback<VideoRaceHomeRsp>() {
                override fun onSuccess(data: VideoRaceHomeRsp?) {
                    if (data != null) {
                        // The rule image, the banner and the list are filled only when the body is
                        // non-null, so a null body leaves the screen without banner content.
                        GlideUtils.loadImage1(this@VideoRaceController, data.img, iv_rule)
                        initBanner(data.videoList)
                        // The list is assigned after the banner is built, but the banner click
                        // handler reads it only at click time, so it sees this value.
                        list = data.videoList
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@VideoRaceController, errMsg)
                }
            })

    }

    fun initView() {
        iv_left.setImageResource(R.mipmap.back_to_previous)
    }

    private fun intTabData() {
        // Tab titles are added in the same order as the fragments below, because the adapter pairs
        // them by index: "now" first, then "hot".
        tabList.add(resources.getString(R.string.race_now))
        tabList.add(resources.getString(R.string.race_hot))

        tab.setTabRippleColor(ColorStateList.valueOf(resources.getColor(R.color.nullbackground)));

        fragments.add(FragmentVideoRaceNow())
        fragments.add(FragmentVideoRaceHot())

        pagerAdapter = TabViewPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragments,
            tabList
        )
        vp.adapter = pagerAdapter
        // With two fragments the limit is 2, which keeps both pages alive instead of recreating
        // them on every swipe.
        vp.offscreenPageLimit = fragments.size
        tab.setupWithViewPager(vp)
    }

    fun initHeaderMargin() {
        // The header is pinned to the top-start of the root and pushed down by the status bar
        // height, so it sits below the status bar rather than under it.
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = layoutParams
    }

    /**
     * This returns the layout whose views the synthetic properties such as iv_left, vp and banner1
     * refer to.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_video_race
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        tv_rule.setOnClickListener {
            getRule()
        }
        tv_join_now.setOnClickListener {
            startActivity<RecordController>("mainType" to MAIN_CLICK.VIDEO.getDesc())
        }
        // The safe call means taps before the QR request succeeds are ignored.
        tv_join_share.setOnClickListener {
            shareQRDialog?.show()
        }
        appbar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val height = ll_tab.height
            val i = ll_tab.top
            // The fade starts once the upward scroll passes ll_tab.top minus the tab height. For
            // example, with top 600 and height 100 the threshold is 500. An offset of -550 then
            // gives alpha (550-500)/100 = 0.5, and -600 gives 1.0.
            if (abs(verticalOffset) > i - height) {
                v_header_bg.alpha =
                    (abs(verticalOffset).toFloat() - (i - height).toFloat()) / height
            }
        }
    }

    //获取规则链接
    private fun getRule() {
        // The rules URL is fetched fresh on each tap rather than cached, and a null body opens
        // nothing.
        HttpUtils.retrofit.collectVideoRuleUrl().enqueue(object : RetrofitCallback<String>() {
            override fun onSuccess(data: String?) {
                data?.let {
                    startActivity<WebViewController>(Pair("title","征集规则"),Pair("url",it))
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@VideoRaceController, errMsg)
            }
        })
    }

    var shareQRDialog: ShareQRCodeDialog? = null

    /**
     * Only a finished share closes the QR dialog. Cancel, error and start leave it open.
     */
    var shareListener: UMShareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            shareQRDialog?.dismiss()
        }

        override fun onCancel(p0: SHARE_MEDIA?) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }
    }

    var tabBarHeight = 0
    var tabList = arrayListOf<String>()
    var fragments = arrayListOf<Fragment>()
    var pagerAdapter: TabViewPagerAdapter? = null

    private fun initBanner(video: MutableList<Video>) {
        // totalCount must be set before initIndicator runs, because that method creates one dot
        // per video.
        totalCount = video.size

        adapterBanner = ImageNetAdapter(video)
        // The indicator resource ids are assigned before initIndicator, which reads them when it
        // sets each dot's first image.
        mIndicatorSelectedResId = R.mipmap.indicator_selected
        mIndicatorUnselectedResId = R.mipmap.indicator_unselected
        //1.创建指示器
        initIndicator()

        //2.创建图片轮播器
        banner1.addBannerLifecycleObserver(this) //添加生命周期观察者
            .setAdapter(adapterBanner)
            .setBannerGalleryEffect(50, 10)
            .addPageTransformer(ScaleInTransformer())
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Adding totalCount before the modulo maps positions into range. For example,
                    // with 3 videos, position 4 gives (4+3)%3 = 1, and -1 gives 2. The previous
                    // dot is cleared first, then the current one is marked.
                    indicatorImages[(lastPosition + totalCount) % totalCount].setImageResource(
                        mIndicatorUnselectedResId
                    )
                    indicatorImages[(position + totalCount) % totalCount].setImageResource(
                        mIndicatorSelectedResId
                    )
                    // Remembering the position lets the next callback clear exactly the dot marked
                    // here.
                    lastPosition = position
                }

                override fun onPageSelected(position: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
            .setOnBannerListener(object : OnBannerListener<Video> {
                override fun OnBannerClick(banner: Video, position: Int) {
                    // The whole list and the clicked index are passed, so the player can start at
                    // the tapped video. The source is tagged with FragmentVideoRaceHot's simple
                    // class name.
                    startActivity<WatchVideoController>(
                        "videos" to list,
                        "startPosition" to position,
                        "from" to FragmentVideoRaceHot::class.java.simpleName
                    )
                }
            })
    }

    var adapterBanner: ImageNetAdapter? = null
    var list: MutableList<Video>? = null
    //指示器选中的资源图片
    var mIndicatorSelectedResId = 0
    var mIndicatorUnselectedResId = 0
    var indicatorImages = arrayListOf<ImageView>()
    /**
     * This starts at 1, and initBanner overwrites it with the video count.
     */
    var totalCount = 1
    /**
     * This holds the banner position reported by the previous onPageScrolled call, so its dot can
     * be reset.
     */
    var lastPosition = 0

    private fun initIndicator() {
        // Clearing both the list and the container first means rebuilding does not duplicate dots
        // or leave stale ImageViews that the scroll listener would index.
        indicatorImages.clear()
        indicator.removeAllViews()
        for (i in 0 until totalCount) {
            val imageView = ImageView(this);
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // These margins are raw pixels, not dp, so the spacing between dots varies with screen
            // density.
            layoutParams.leftMargin = 8
            layoutParams.rightMargin = 8
            // Only the first dot starts selected, matching the banner's initial page before any
            // scroll callback fires.
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId)
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId)
            }
            indicatorImages.add(imageView)
            indicator.addView(imageView, layoutParams)
        }

    }
}
