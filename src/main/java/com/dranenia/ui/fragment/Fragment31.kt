/*
 * Shows a paged shop list whose header holds a media banner, shortcut images to the news, order
 * and live pages, and an advertisement image. initData builds the adapter and header, then
 * initRefresh starts an automatic refresh whose onRefresh drives getClassData for page 1, while
 * initTabData fills the top banner and advertisement image from one request. currentPage and
 * isRferesh are shared between the refresh callbacks and getClassData, which appends each page and
 * rolls the page number back after an empty or failed load-more. onResume fetches message counts,
 * and two EventBus subscribers also set the red-point flags before calling clearRedPoint.
 */
package com.dranenia.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.BannerBean
import com.dranenia.bean.ClearIMRedPoint
import com.dranenia.bean.ClearMyAppRedPoint
import com.dranenia.http.CommonPagerReq
import com.dranenia.http.CountData
import com.dranenia.http.HttpUtils
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.ShopAD
import com.dranenia.http.ShopAll
import com.dranenia.http.ShopFoison
import com.dranenia.ui.activity.Live24Controller
import com.dranenia.ui.activity.NewsController
import com.dranenia.ui.activity.OrderController
import com.dranenia.ui.activity.StoreController
import com.dranenia.ui.adapter.MultipleTypesAdapter
import com.dranenia.ui.adapter.ShopFoisonAdapter
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.TaobaoUtils
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.NumIndicator
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class Fragment31 : BaseLazyFragment() {
    var adapter: ShopFoisonAdapter? = null
    var headerView: View? = null
    /**
     * Page number sent as pageNum, starting at 1. Load-more raises it before the request, and
     * getClassData lowers it again when that page is empty or fails.
     */
    var currentPage = 1
    /**
     * True while the current request comes from a pull refresh and false for load-more.
     * getClassData reads it to decide whether currentPage should roll back.
     */
    var isRferesh = true
    /**
     * Passed to the adapter when it is created. The click handlers index it by the clicked
     * position, and onRefresh clears it before page 1 is reloaded.
     */
    var list = arrayListOf<ShopAll>()
    var bannerTop: Banner<BannerBean, MultipleTypesAdapter>? = null
    /**
     * Captured lazily from the top banner's video holder on a page scroll. onResume and onPause
     * act on it only once it is set.
     */
    var playerTop: StandardGSYVideoPlayer? = null

    var bannerBottom: Banner<BannerBean, MultipleTypesAdapter>? = null
    var playerBottom: StandardGSYVideoPlayer? = null

    var iv_news: ImageView? = null
    var iv_bottom: ImageView? = null
    var iv_order: ImageView? = null

    var emptyView2: View? = null

    var v_red: View? = null

    /**
     * Set false when any message count is above zero and true when all are zero. A
     * ClearMyAppRedPoint event also overwrites it.
     */
    var isMyAppClear = false

    override fun initView(): View? {
        return View.inflate(context, R.layout.fragment31, null)
    }

    override fun initData() {
        super.initData()
        emptyView2 = View.inflate(context, R.layout.layout_no_data_shop, null)

        adapter = ShopFoisonAdapter(list)
        adapter?.emptyView = emptyView2

        // Inflated without a parent so it can be handed to the adapter as a header. The banners
        // and images below are looked up inside it, not in the fragment layout.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_shop_header, null)
        bannerTop = headerView?.findViewById<Banner<BannerBean, MultipleTypesAdapter>>(R.id.bannerTop)
        bannerBottom = headerView?.findViewById<Banner<BannerBean, MultipleTypesAdapter>>(R.id.bannerBottom)

        iv_news = headerView?.findViewById<ImageView>(R.id.iv_news)
        iv_order = headerView?.findViewById<ImageView>(R.id.iv_order)
        iv_bottom = headerView?.findViewById<ImageView>(R.id.iv_bottom)
        v_red = headerView?.findViewById(R.id.v_red)

        adapter?.setHeaderView(headerView)
        // view!! throws if the fragment view does not exist yet, so initData depends on the layout
        // from initView already being attached.
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Runs after the adapter is set up because autoRefresh leads to getClassData. Its safe
        // calls would skip the first page's rows if adapter were still null.
        initRefresh()

        initTabData()
    }

    /**
     * Cleared on each successful ad response before it is rebuilt, so repeated calls do not pile
     * up entries.
     */
    var topBannerList: ArrayList<BannerBean> = arrayListOf()
    var bottomBannerList: ArrayList<BannerBean> = arrayListOf()

    /**
     * One ad request feeds two views. backgroundPicList becomes the top banner's items, and only
     * the first entry of advertisingPicList is loaded into iv_bottom.
     */
    fun initTabData() {
        HttpUtils.retrofit.getShopAD().enqueue(object : RetrofitCallback<ShopAD>() {
            override fun onSuccess(data: ShopAD?) {
                data?.let {
                    it.backgroundPicList?.let {
                        topBannerList.clear()
                        it.forEach {
                            // Picks the banner item type by suffix: "a.jpg" gives 1 and "clip.mp4"
                            // gives 2. endsWith is case-sensitive here, so "A.JPG" also gives 2.
                            val type = if (it.endsWith(".png") || it.endsWith(".jpg") || it.endsWith(".jpeg")) {
                                1
                            } else {
                                2
                            }
                            topBannerList.add(BannerBean(it, "",type))
                        }
                        // Reached whenever backgroundPicList is non-null, even if it is empty. An
                        // empty list then hides the indicator in initTopBanner.
                        initTopBanner(topBannerList)
                    }
                }
                // Handled apart from the banner block, so a null backgroundPicList does not stop
                // the advertisement image from loading.
                data?.let {
                    it.advertisingPicList?.let {
                        if (it.size >0){
                            GlideUtils.loadImage(activity,it[0],iv_bottom)
                        }
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(activity,errMsg)
            }

        })
    }

    private fun getNewsCount(){
        HttpUtils.retrofit.getCount(SPUtils.getUserID()).enqueue(object : RetrofitCallback<CountData>() {
            override fun onSuccess(data: CountData?) {
                data?.let {
                    // Any count above zero makes the flag false. For example, commentCount 0 with
                    // likeCount 3 gives false, and all zeros give true.
                    if (it.commentCount>0||it.followCount>0||it.followCount>0||it.likeCount>0){
                        isMyAppClear = false
                    }else{
                        isMyAppClear = true
                    }
                    // Reached only for a non-null body, so a null body leaves isMyAppClear
                    // unchanged.
                    clearRedPoint()
                }

            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(activity,errMsg)
            }

        })
    }

    override fun initListener() {
        // Row and child clicks read list by adapter position, so they rely on list and the adapter
        // rows staying in the same order.
        adapter?.setOnItemClickListener { adapter, view, position ->
            TaobaoUtils.goDetail(context, list[position])
        }

        // The tv_go_see child opens the store page with the row's companyid and companyName. Any
        // other child click opens the same detail page as a row click.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_go_see) {
                activity?.apply {
                    startActivity<StoreController>("companyid" to list[position].companyid, "companyName" to list[position].companyName)
                }
            } else {
                TaobaoUtils.goDetail(context, list[position])
            }
        }
        // activity?.apply skips starting the screen when the fragment has no activity.
        iv_news?.setOnClickListener {
            activity?.apply {
                startActivity<NewsController>()
            }
        }
        iv_bottom?.setOnClickListener {
            activity?.apply {
               startActivity<Live24Controller>()
            }
        }
        iv_order?.setOnClickListener {
            activity?.apply {
                startActivity<OrderController>()
            }
        }
    }

    fun initTopBanner(bannerListTop: List<BannerBean>) {
        // Every step is chained with ?., so nothing is configured if bannerTop was not found in
        // the header.
        bannerTop?.addBannerLifecycleObserver(this)
            ?.setAdapter(MultipleTypesAdapter(activity, bannerListTop))
            ?.setIndicator(NumIndicator(activity))
            ?.setIndicatorGravity(2)
            //添加每页翻页监听器，常用于获取当前页索引
            ?.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                    // While playerTop is null, the adapter's viewHolder is checked and its player
                    // is stored if it is a VideoHolder. The method returns either way, so nothing
                    // is reset on that event.
                    if (playerTop == null) {
                        if (bannerTop?.adapter?.viewHolder is MultipleTypesAdapter.VideoHolder) {
                            val videoHolder: MultipleTypesAdapter.VideoHolder =
                                bannerTop?.adapter?.viewHolder as MultipleTypesAdapter.VideoHolder
                            playerTop = videoHolder.player
                        }
                        return
                    }
                    // Once a player is stored, any scroll event that reports a position other than
                    // 0 resets it.
                    if (position != 0) {
                        playerTop?.onVideoReset()
                    }
                }

                override fun onPageSelected(position: Int) {}
                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            ?.setOnBannerListener(object : OnBannerListener<BannerBean> {
                override fun OnBannerClick(bannerTop: BannerBean , position: Int) {

                }
            })
        // 控制指示器显示
        if (bannerListTop.size <= 1) {
            // With one image, bannerListTop.size is 1 and the counter view is GONE. With two
            // images it is VISIBLE.
            bannerTop?.indicator?.getIndicatorView()?.visibility = View.GONE
        } else {
            bannerTop?.indicator?.getIndicatorView()?.visibility = View.VISIBLE
        }

    }

    /**
     * Same setup as initTopBanner, applied to bannerBottom and playerBottom, but without a
     * NumIndicator.
     */
    fun initBottomBanner(bannerListBottom: List<BannerBean>) {
        bannerBottom?.addBannerLifecycleObserver(this)
            ?.setAdapter(MultipleTypesAdapter(activity, bannerListBottom))
            ?.setIndicatorGravity(1)
            //添加每页翻页监听器，常用于获取当前页索引
            ?.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                    if (playerBottom == null) {
                        if (bannerBottom?.adapter?.viewHolder is MultipleTypesAdapter.VideoHolder) {
                            val videoHolder: MultipleTypesAdapter.VideoHolder =
                                bannerBottom?.adapter?.viewHolder as MultipleTypesAdapter.VideoHolder
                            playerBottom = videoHolder.player
                        }
                        return
                    }
                    if (position != 0) {
                        playerBottom?.onVideoReset()
                    }
                }

                override fun onPageSelected(position: Int) {}
                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            ?.setOnBannerListener(object : OnBannerListener<BannerBean> {
                override fun OnBannerClick(bannerTop: BannerBean , position: Int) {

                }
            })
        // 控制指示器显示
        if (bannerListBottom.size <= 1) {
            bannerBottom?.indicator?.getIndicatorView()?.visibility = View.GONE
        } else {
            bannerBottom?.indicator?.getIndicatorView()?.visibility = View.VISIBLE
        }

    }



    fun initRefresh() {

        view!!.findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                // Advances the page and marks the request as load-more before fetching. For
                // example, page 2 becomes 3, and getClassData restores 2 if page 3 is empty or
                // fails.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    currentPage++
                    isRferesh = false
                    getClassData()
                }

                // Resets to page 1 and clears the rows first, so the reply replaces the list
                // instead of adding to old rows.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    list.clear()
                    adapter?.notifyDataSetChanged()
                    currentPage = 1
                    isRferesh = true
                    getClassData()
                }

            })
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    /**
     * Every reply calls both finishRefresh and finishLoadMore, so whichever gesture started the
     * request is ended.
     */
    fun getClassData() {
        HttpUtils.retrofit.getShopListFoison(CommonPagerReq(pageParam = PageParam(pageNum = currentPage))).enqueue(object : RetrofitCallback<ShopFoison>() {
            override fun onSuccess(data: ShopFoison?) {
                data?.let {
                    if (it.dataList.size > 0) {
                        adapter?.addData(it.dataList)
                    } else {
                        // An empty refresh keeps page 1 and leaves the empty view showing.
                        // return@let leaves only the let block, so the indicators below are still
                        // finished.
                        if (isRferesh) return@let
                        currentPage -= 1
                        ToastUtils.toast(activity,"没有更多数据了")
                    }
                }
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
            }

            // A failed load-more rolls currentPage back, for example from 3 to 2, so the next
            // load-more asks for page 3 again. A failed refresh stays on page 1.
            override fun onFailure(code: Int, errMsg: String) {
                if (!isRferesh) {
                    currentPage -= 1
                }
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                ToastUtils.toast(activity,errMsg)
            }

        })
    }


    /**
     * Each time the fragment resumes, it resumes the captured top video, if any, and fetches the
     * message counts again.
     */
    override fun onResume() {
        super.onResume()
        /**恢复播放*/
        playerTop?.onVideoResume()
        getNewsCount()
    }

    override fun onPause() {
        super.onPause()
        playerTop?.onVideoPause()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases video through GSYVideoManager's static call rather than through playerTop or
        // playerBottom.
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Delivered on the main thread and overrides whatever getNewsCount last set for isMyAppClear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clearMyAppRedPoint(data: ClearMyAppRedPoint){
        isMyAppClear = data.clear
        clearRedPoint()
    }

    /**
     * Starts true and changes only through ClearIMRedPoint events delivered on the main thread.
     */
    var isIMClear = true
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clearIMRedPoint(data: ClearIMRedPoint){
        isIMClear = data.clear
        clearRedPoint()
    }

    fun clearRedPoint(){
    }

}
