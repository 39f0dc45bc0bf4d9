/*
 * Shows one product's detail screen: it reads the product and user ids from the launching intent,
 * fills placeholder views, then asynchronously loads the product detail and records a footprint
 * entry. When the detail response arrives it fills the banner, prices, service tags and
 * description images, then loads the seller's store info from the returned company id. The share
 * dialog and the company id used by the store buttons are set from that same response, so they
 * keep their defaults until it succeeds. The banner's video player is captured lazily during
 * scrolling and is then paused, resumed and released along with the activity lifecycle.
 */
package com.dranenia.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.umeng.analytics.MobclickAgent
import com.dranenia.R
import com.dranenia.bean.BannerBean
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.ShareGoodsBSDialog
import com.dranenia.http.AddFootPrintReq
import com.dranenia.http.GoodDetais
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Store
import com.dranenia.ui.adapter.ImageAutoHeightAdapter
import com.dranenia.ui.adapter.MultipleTypesAdapter
import com.dranenia.ui.adapter.TextWrapAdapter
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.NetworkUtil
import com.dranenia.utils.PhoneUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.SpanUtils
import com.dranenia.utils.StrUtils
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.NumIndicator
import com.dranenia.widget.TranslucentListener
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.android.synthetic.main.activity_goods_detail.*

import org.jetbrains.anko.startActivity

class GoodsDetailController : BaseController() {
    var imageAdapter: ImageAutoHeightAdapter? = null
    var safeAdapter: TextWrapAdapter? = null
    /**
     * Last successful detail response; stays null until the request in getGoodsDetail succeeds.
     */
    var goodDetais: GoodDetais? = null
    /**
     * Built only from a successful detail response, so tapping share before then does nothing.
     */
    var shareDialog: ShareGoodsBSDialog? = null
    var loginDialog: LoginBSDialog? = null
    /**
     * Null until the first banner scroll callback finds a video view holder; every lifecycle call
     * on it is null-safe.
     */
    var player:StandardGSYVideoPlayer? = null

    /**
     * Default service tags shown until initDetail replaces them with the server's list; the same
     * list instance is shared with safeAdapter.
     */
    var safeList: ArrayList<String> = arrayListOf("品质保障", "一物一码", "产地保障")
    /**
     * Shared with imageAdapter, which appends the description images to it.
     */
    var imageList: ArrayList<String> = arrayListOf()
    var goodsId: String = ""
    var userId: String = ""
    /**
     * Stays "0" unless the detail response carries a company id, so the store buttons may open the
     * store screen with "0".
     */
    var companyId: String = "0"
    var fromDialogSpec: String = ""
    var isFromDialog:Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    /**
     * Sets up the header, reads the intent ids (each left as an empty string when the extra is
     * missing) and builds the adapters before the detail and footprint requests are sent.
     */
    override fun initData() {
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = "商品详情"
        // The top bar and title start fully transparent; the scroll listener in initListener fades
        // them in.
        v_topView.alpha = 0f
        tv_title.alpha = 0f

        var goodsIdStr = intent.getStringExtra("goodsId")
        if (null != goodsIdStr) {
            goodsId = goodsIdStr
        }

        var userIdStr = intent.getStringExtra("userId")
        if (null != userIdStr) {
            userId = userIdStr
        }

        loginDialog = LoginBSDialog(this)
        initListData()
        initShopIcon()
        getGoodsDetail(userId, goodsId)
        addFootPrint(goodsId)
    }

    /**
     * Records that the current user viewed this product; it uses the stored SPUtils.userID rather
     * than the intent's userId, and either outcome is only logged.
     */
    fun addFootPrint(goodsId:String){
        HttpUtils.retrofit
            .addFootPrint(AddFootPrintReq(goodsId, SPUtils.userID))
            .enqueue(object : RetrofitCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    LogUtils.logD("添加足迹成功")
                }

                override fun onFailure(code: Int, errMsg: String) {
                    LogUtils.logD(errMsg)
                }
            })
    }

    /**
     * 初始化数据
     */
    fun initListData() {
        // Zero placeholder prices are shown until initDetail overwrites them with the server's
        // values.
        tv_vip_price.text = SpanUtils.priceForamt(0)
        tv_price_original.text = "价格 ¥" + SpanUtils.priceForamt(0)
        safeAdapter = TextWrapAdapter(safeList)
        rv_safe.adapter = safeAdapter

        imageAdapter = ImageAutoHeightAdapter(imageList)
        // Vertical scrolling is turned off so the image list never scrolls by itself and only
        // moves with the page around it.
        val manager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_image.layoutManager = manager
        rv_image.adapter = imageAdapter
    }

    /**
     * Pins the header to the top-start of the root and pushes it down by the status bar height, so
     * it is not drawn under the status bar.
     */
    private fun initHeaderMargin() {
        val params = header.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = R.id.root
        params.topToTop = R.id.root
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = params
    }

    /**
     * 通过userId，商品id 获取商品详情
     */
    private fun getGoodsDetail(userId: String, productId: String) {
        HttpUtils.retrofit
            .getGoodDetail(userId, productId)
            .enqueue(object : RetrofitCallback<GoodDetais>() {
                // A null body is ignored entirely, leaving the placeholders and the default
                // companyId in place.
                override fun onSuccess(data: GoodDetais?) {
                    data?.let {
                        goodDetais = it
                        //初始化banner
                        initBanner(it.introductionList ?: arrayListOf())
                        //初始化商品描述
                        initDetail(it)
                        //初始化商品介绍
                        initIntrodice(it)
                        //初始化商家简介
                        getStoreInfo(it.companyid)
                        it.companyid?.let {
                            companyId = it
                        }
                        shareDialog = ShareGoodsBSDialog(it)
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@GoodsDetailController, errMsg)
                }
            })
    }

    /**
     * 获取店铺信息
     */
    private fun getStoreInfo(companyid: String?) {
        // No store request is sent when the detail has no company id.
        companyid?.let {
            HttpUtils.retrofit
                .getStoreDetail(it)
                .enqueue(object : RetrofitCallback<Store>() {
                    override fun onSuccess(data: Store?) {
                        data?.let {
                            // The rating is halved and truncated before being set as progress,
                            // e.g. storeRatings 7 gives 3.5 and then progress 3.
                            ratingBar?.setProgress((0.5 * it.storeRatings).toInt())
                            GlideUtils.loadImage2(this@GoodsDetailController, it.shopUrl, iv_shop_head)
                            tv_shop_name.text = it.companyName
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(this@GoodsDetailController, errMsg)
                    }
                })
        }
    }

    /**
     * 商品详情图片
     */
    private fun initIntrodice(detail: GoodDetais) {
        detail.shoppingList?.let {
            imageAdapter?.addData(it)
        }
    }

    /**
     * 商品描述
     */
    private fun initDetail(detail: GoodDetais) {
        tv_vip_price.text = "¥ " + detail.yourprice
        tv_price_original.text = "价格 ¥ " + detail.originalprice
        tv_name.text = detail.productname
        tv_price_desc.text = StrUtils.lineFeed(detail.priceDesc)
        safeList.clear()
        detail.serviceTagList?.let {
            safeList.addAll(it)
            safeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 初始化banner和视频
     */
    private fun initBanner(list: List<String>) {
        val realList = arrayListOf<BannerBean>()
        list.forEach {
            realList.add(BannerBean(GlideUtils.compressImage(it),"家乡直播",1))
        }
        banner.addBannerLifecycleObserver(this)
            .setAdapter(MultipleTypesAdapter(this, realList))
            .setIndicator(NumIndicator(this))
            .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int,positionOffset: Float,positionOffsetPixels: Int)
                {
                    // On the first scroll callback the current holder is checked; if it is a
                    // VideoHolder its player is kept and the callback returns. Otherwise the check
                    // repeats on later callbacks.
                    if(player==null){
                        //这段处理位置页面滚动时的视频播放
                        var videoHolder = banner.adapter.viewHolder
                        if(videoHolder is MultipleTypesAdapter.VideoHolder){
                            player = videoHolder.player
                        }
                        return
                    }
                    // Once a player is known, any scroll reporting a page other than index 0
                    // resets the video.
                    if(position!=0){
                        player?.onVideoReset()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageSelected(position: Int) {
                }
            })
            .setOnBannerListener(object : OnBannerListener<BannerBean?> {
                override fun OnBannerClick(data: BannerBean?, position: Int) {
                }
            }
            )
        //解决当只有1个元素时隐藏指示器
        var indicator = banner.indicator
        // A single image or no image gets no page indicator, since there is nothing to page
        // through.
        if (realList.size <= 1) {
            indicator.indicatorView.visibility = View.GONE
        }else{
            indicator.indicatorView.visibility = View.VISIBLE
        }
    }

    fun initShopIcon() {
        //设置图标大小
        var tvClass = arrayListOf<TextView>(
            tv_chat,
            cb_collect,
            tv_shop
        )

        // Each of these views keeps only its top compound drawable: its bounds are set from its
        // minimum size and the left, right and bottom drawables are dropped.
        tvClass.forEach {
            var drawables = it.compoundDrawables
            var rect = Rect(0, 0, drawables[1].minimumWidth * 6 / 6, drawables[1].minimumHeight * 6 / 6)
            drawables[1].bounds = rect
            it.setCompoundDrawables(null, drawables[1], null, null)
        }
    }

    override fun initListener() {
        super.initListener()
        //返回
        iv_left.setOnClickListener { finish() }

        //分享
        iv_share.setOnClickListener {
            // The dialog is null until the detail loads, so the tap is ignored before that.
            shareDialog?.show(supportFragmentManager, "GoodsDetailControllerShareGoodsDialog")
        }

        //收藏
        cb_collect.setOnClickListener {
            // A logged-in user with no network connection has the checkbox unchecked again and
            // sees a toast; a user who is not logged in has it unchecked and gets the login
            // dialog.
            if (SPUtils.isLogin()) {
                if (!NetworkUtil.isConnect(this)) {
                    cb_collect.isChecked = false
                    ToastUtils.toast(this, "网络在开小差，检查后再试吧")
                }
            } else {
                cb_collect.isChecked = false
                loginDialog?.show(supportFragmentManager, "GoodsDetailControllerLoginBSDialog")
            }
        }

        //立即购买
        tv_buy_now.setOnClickListener {
            if (SPUtils.isLogin()) {
                if (NetworkUtil.isConnect(this)) {

                    // Passes the same goodsId and userId this screen was opened with.
                    startActivity<OrderPayController> (
                        "goodsId" to goodsId,
                        "userId" to userId
                    )
                } else {
                    ToastUtils.toast(this, "网络在开小差，检查后再试吧")
                }
            } else {
                //未登录显示登录弹窗
                loginDialog?.show(supportFragmentManager, "GoodsDetailControllerLoginBSDialog")
            }
        }
        //加入购物车
        tv_add_to_shop.setOnClickListener {
            if (SPUtils.isLogin()) {
                if (NetworkUtil.isConnect(this)) {
                    ToastUtils.toast(this, "成功加入购物车")
                } else {
                    ToastUtils.toast(this, "网络在开小差，检查后再试吧")
                }
            } else {
                //未登录显示登录弹窗
                loginDialog?.show(supportFragmentManager, "GoodsDetailControllerLoginBSDialog")
            }
        }
        //购物车
        tv_shop.setOnClickListener {
            if (SPUtils.isLogin()) {
                startActivity<ShopCartController> ()
            } else {
                //未登录显示登录弹窗
                loginDialog?.show(supportFragmentManager, "GoodsDetailControllerLoginBSDialog")
            }
        }
        //联系客服
        tv_chat.setOnClickListener {
            PhoneUtils.callPhone(this)
        }
        //进店
        tv_shop.setOnClickListener {
            // Uses companyId as it stands at tap time, so "0" if the detail has not loaded or had
            // no company id.
            startActivity<StoreController> ( "companyid" to companyId)
        }
        //回到顶部
        iv_back_to_top.setOnClickListener {
            // Scrolls sv back to the top.
            sv.fullScroll(View.FOCUS_UP)
        }
        //进店
        tv_go_shop_see.setOnClickListener {
            startActivity<StoreController> ( "companyid" to companyId)
        }
        //看规格
        tv_see_price_desc.setOnClickListener {
            // Reveals the price description and its hint, and hides the button that revealed them.
            tv_see_price_desc.visibility = View.GONE
            tv_see_price_desc_hint.visibility = View.VISIBLE
            tv_price_desc.visibility = View.VISIBLE

        }

        // sv reports an alpha as the page scrolls, and it is applied to both the top bar and the
        // title so they fade together.
        sv.setTranslucentListener(object : TranslucentListener {
            override fun onTranslucent(alpha: Float) {
                v_topView.alpha = alpha
                tv_title.alpha = alpha
            }
        })
    }

    fun getBitmap(context: Context, url:String){
        LogUtils.logE("shareMains:$url")
        var realUrl = "https://$url"
        Glide.with(context).asBitmap().load(realUrl).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val message = Message()
                message.what = 1
                message.obj = resource
            }
        })
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // Resumes the captured banner video, if any, together with the activity.
        player?.onVideoResume()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        // Pauses the banner video, if any, together with the activity.
        player?.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //释放所有
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        // Detaches the player's callbacks before the activity closes.
        player?.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}
