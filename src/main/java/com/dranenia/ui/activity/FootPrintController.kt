/*
 * Shows the user's footprint list as a paged list of shop items. initData sets up the header and
 * binds ShopFoisonAdapter to list. It then wires the SmartRefreshLayout, whose autoRefresh starts
 * the first load through onRefresh. A pull-to-refresh goes back to page 1, and a load-more moves
 * currentPage forward. getClassData moves the page back when a load-more returns nothing or fails.
 * Three EventBus subscribers run a fresh refresh when another screen reports an update or
 * deletion.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.DeleteFragment1FocusVideoBean
import com.dranenia.bean.DeleteWatchVideoControllerFocusVideoBean
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.http.CommonPagerReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.ShopAll
import com.dranenia.http.ShopFoison
import com.dranenia.http.UsersLifeFilter
import com.dranenia.http.VideoFilterList1
import com.dranenia.ui.adapter.ShopFoisonAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.TaobaoUtils
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * @description:足迹
 */
@BindEventBus
class FootPrintController : BaseController() {
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.tab_footprint)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        initHeaderMargin()
        initView()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        // Click handlers read list by adapter position, so list must hold the adapter's items in
        // the same order. These listeners are only attached once initView has created the adapter,
        // because adapter?. skips them while it is null.
        adapter?.setOnItemClickListener { adapter, view, position ->
            TaobaoUtils.goDetail(this, list[position])

        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Only the go-see button opens the store page, passing the item's company id and
                // name. Any other child view opens the same detail page as a click on the whole
                // item.
                R.id.tv_go_see -> {
                    this.startActivity<StoreController>(
                        "companyid" to list[position].companyid,
                        "companyName" to list[position].companyName
                    )
                }
                else -> {
                    TaobaoUtils.goDetail(this, list[position])
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updateUIData(data: String) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_footprint
    }

    /**
     * Pins the header to the root's top-start corner and moves it down by the status bar height.
     */
    fun initHeaderMargin() {//整个界面 这里是添加了一个头
        val layoutParams = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    var adapter: ShopFoisonAdapter? = null
    var list = arrayListOf<ShopAll>()
    var currentPage = 1
    /**
     * True for a pull-to-refresh request and false for a load-more; getClassData reads it to
     * decide whether to move currentPage back.
     */
    var isRferesh = true
    fun initView() {
        adapter = ShopFoisonAdapter(list)
        adapter?.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        initRefresh()
    }

    fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page moves forward before the request, and getClassData undoes it on an
                // empty or failed result. For example, page 3 becomes 4, then returns to 3 when
                // page 4 has no items.
                currentPage++
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing first makes the page-1 results from addData replace the old rows
                // instead of being added after them.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()

    }

    var videoFilter: VideoFilterList1 = VideoFilterList1()
    var usersLifeFilter: UsersLifeFilter = UsersLifeFilter()

    fun getClassData() {
        // Asks for page currentPage of the footprints that belong to the user ID stored in
        // SPUtils.
        HttpUtils.getRetrofit().getFootPrintList(CommonPagerReq(null, PageParam(null, currentPage, null), SPUtils.getUserID(), null))
            .enqueue(object : RetrofitCallback<ShopFoison>() {
                override fun onSuccess(data: ShopFoison?) {
                    if (data != null) {
                        // A page with items is appended. An empty page on refresh leaves the
                        // cleared list empty, while on load-more it marks the end of the data.
                        if (data.dataList.size > 0) {
                            adapter?.addData(data.dataList)
                        } else if (!isRferesh) {
                            currentPage--
                            ToastUtils.toast(this@FootPrintController, "没有更多数据了")
                        }
                    }
                    // One callback serves both modes, so both indicators are stopped whichever one
                    // started the request.
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // A failed load-more gives back its page, so the next attempt asks for the
                    // same page again.
                    if (!isRferesh) {
                        currentPage--
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    ToastUtils.toast(this@FootPrintController, errMsg)
                }
            })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoData(data: MyVideoUpdate) {
        // Reloads from page 1 when the event reports a change; the two deletion handlers below do
        // the same when isDelete is set.
        if (data.update) {
            findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }

    /**
     * 删除关注的短视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoFragment1Focus(data: DeleteFragment1FocusVideoBean) {
        if (data.isDelete) {
            findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }

    /**
     * 删除WatchVideoController(观看视频)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteVideoWatchVideoController(data: DeleteWatchVideoControllerFocusVideoBean) {
        if (data.isDelete) {
            findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }
}
