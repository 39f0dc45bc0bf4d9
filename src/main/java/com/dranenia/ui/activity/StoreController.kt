/*
 * Shows one store's page: a header with the shop image, name, rating and a customer-service
 * button, above a paged list of the store's goods. initData reads the store id and name from the
 * intent, builds the adapter around an inflated header, and starts two independent requests:
 * getStoreDetail fills the header, and initRefresh's auto-refresh makes the first getClassData
 * call. currentPage and isRferesh are shared between the refresh listener and getClassData's
 * callbacks. Refresh resets to page 1. Load-more increments the page before requesting, and an
 * empty page or a failure rolls it back.
 */
package com.dranenia.ui.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.http.GetStoreShopListReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.ShopAll
import com.dranenia.http.ShopFoison
import com.dranenia.http.Store
import com.dranenia.ui.adapter.ShopFoisonStoreAdapter
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.PhoneUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.TaobaoUtils
import com.dranenia.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_store.*
import kotlinx.android.synthetic.main.layout_store_header.view.*

class StoreController : BaseController() {
    // The same list object is handed to the adapter, so clearing it on refresh also empties what
    // the adapter shows, and item clicks index into it.
    var list: ArrayList<ShopAll> = arrayListOf()
    var adapter: ShopFoisonStoreAdapter? = null
    var companyid: String = ""
    var companyName: String = "店铺"
    var currentPage: Int = 1
    var isRferesh: Boolean = true
    var headerView: View? = null
    var iv_shop_head: ImageView? = null
    var ratingBar: AppCompatRatingBar? = null
    var tv_shop_name: TextView? = null
    var tv_kehu: TextView? = null


    override fun getLayoutId(): Int = R.layout.activity_store

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        // When the extra is absent the id falls back to "0", so both requests still run.
        companyid = intent.getStringExtra("companyid") ?: "0"
        companyName = intent.getStringExtra("companyName") ?: "店铺"
        header.setBackgroundColor(Color.parseColor("#ffffff"))
        iv_left.setImageResource(R.mipmap.back_to_previous)
        // The title starts invisible and is faded in by the scroll listener set up in
        // initListener.
        tv_title.alpha = 0f

        adapter = ShopFoisonStoreAdapter(list)
        adapter?.setEmptyView(emptyView)
        // The header is inflated without a parent, and its child views are kept in fields so the
        // detail callback and tv_kehu's listener can reach them later.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_store_header, null)
        iv_shop_head = headerView?.iv_shop_head
        tv_shop_name = headerView?.tv_shop_name
        tv_kehu = headerView?.tv_kehu
        ratingBar = headerView?.ratingBar
        adapter?.setHeaderView(headerView)

        rv.adapter = adapter
        initRefresh()
        getStoreDetail(companyid)
    }

    private fun getStoreDetail(companyid: String) {
        HttpUtils.retrofit.getStoreDetail(companyid).enqueue(object : RetrofitCallback<Store>() {
            override fun onSuccess(data: Store?) {
                if (data != null) {
                    // The rating is halved and truncated, e.g. storeRatings 9 gives 4.5, then
                    // progress 4.
                    ratingBar?.progress = (data.storeRatings * 0.5).toInt()
                    GlideUtils.loadImage2(this@StoreController, data.shopUrl, iv_shop_head)
                    tv_shop_name?.text = data.companyName
                    // The toolbar title gets the name too, so it matches once it fades in.
                    tv_title?.text = data.companyName
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@StoreController, errMsg)
            }

        })
    }

    private fun initHeaderMargin() {
        // The cast requires header to sit in a ConstraintLayout. The header is pinned to the
        // root's top-start corner and pushed down by the status bar height.
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = layoutParams
    }


    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        // position is used directly as an index into list.
        adapter?.setOnItemClickListener { adapter, view, position ->
            TaobaoUtils.goDetail(this, list[position])
        }

        tv_kehu?.setOnClickListener {
            PhoneUtils.callKefuPhone(this)
        }

        // Fade the title in as the list scrolls down
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // totalDy sums signed scroll deltas, so scrolling back up lowers it again.
            var totalDy = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy += dy
                // Opacity grows linearly, e.g. 200 px scrolled gives 0.5, and 400 px gives full
                // opacity.
                tv_title.alpha = (totalDy / 400f)
            }
        })
    }

    fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The old items are dropped before page 1 is fetched, so addData in getClassData
                // starts from an empty list.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage++
                isRferesh = false
                getClassData()
            }
        })
        // autoRefresh fires onRefresh, which loads page 1 the first time.
        refresh.autoRefresh()
    }


    fun getClassData() {
        HttpUtils.retrofit.getStroeShopList(GetStoreShopListReq(companyId = companyid, pageParam = PageParam(pageNum = currentPage))).enqueue(object : RetrofitCallback<ShopFoison>() {
            override fun onSuccess(data: ShopFoison?) {
                data?.let {
                    if (it.dataList.size > 0) {
                        adapter?.addData(it.dataList)
                    } else {
                        // An empty first page ends silently. On load-more the page is rolled back
                        // so the next attempt asks for it again, e.g. page 3 empty puts
                        // currentPage back to 2.
                        if (isRferesh) return@let
                        currentPage -= 1
                        ToastUtils.toast(this@StoreController, "没有更多数据了")
                    }
                }
                // Both finish calls run because the callback does not track which gesture started
                // the request.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // Only a load-more failure rolls back the page, since refresh always asks for page
                // 1.
                if (!isRferesh) {
                    currentPage -= 1
                }
                refresh.finishRefresh()
                refresh.finishLoadMore()
                ToastUtils.toast(this@StoreController, errMsg)
            }

        })
    }
}
