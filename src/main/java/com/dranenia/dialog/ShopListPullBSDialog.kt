/*
 * Shows a bottom-sheet list of the goods attached to a live broadcast and sends taps on them to
 * other screens. The goods request starts in onCreate. onCreateView then inflates the layout,
 * binds the views and wires up the clicks. The network callback fills the shared list, updates the
 * count text and refreshes the adapter. Tapping a row or its explain button opens another screen
 * with that item's productid and the live's userid, then dismisses the dialog. The pay route first
 * needs a login; without one, the dialog hands the login step to the host through the listener.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dranenia.R
import com.dranenia.bean.ShopList
import com.dranenia.http.HttpUtils
import com.dranenia.http.Live
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Shop
import com.dranenia.ui.activity.GoodsDetailController
import com.dranenia.ui.activity.OrderController
import com.dranenia.ui.activity.OrderPayController
import com.dranenia.ui.adapter.ShopPullAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import org.jetbrains.anko.startActivity

/**
 * When live or its id is null, no request is sent and the list stays empty.
 */
class ShopListPullBSDialog(var live: Live?, var changeGoodListener: ChooseShopListener) : BaseBSNullBgDialog() {

    var adapter: ShopPullAdapter? = null

    lateinit var rootView: View

    lateinit var rv: RecyclerView

    lateinit var iv_cancel: ImageView

    lateinit var iv_order: ImageView

    lateinit var tv_shop_count: TextView

    /**
     * The adapter is given this same list, so filling it and calling notifyDataSetChanged
     * refreshes the rows without creating a new adapter.
     */
    var list = ArrayList<Shop>()

    lateinit var tv_add: TextView

    lateinit var emptyView: View

    interface ChooseShopListener {
        fun choose(shop:Shop?)
        fun login()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The success callback writes to tv_shop_count and the adapter, which are only set once
        // onCreateView has run.
        initData()
    }


    private fun initData() {
        getShops()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_shop_pull, container)
        initView()
        initListener()
        return rootView
    }

    private fun initView() {
        // The empty view is inflated with no parent so that it can be handed to the adapter.
        emptyView = layoutInflater.inflate(R.layout.layout_no_data_shop,null)
        rv = rootView.findViewById(R.id.rv)
        iv_cancel = rootView.findViewById(R.id.iv_cancel)
        iv_order = rootView.findViewById(R.id.iv_order)
        tv_shop_count = rootView.findViewById(R.id.tv_shop_count)
        tv_add = rootView.findViewById(R.id.tv_add)
        adapter = ShopPullAdapter(list)
        // Because adapter is a nullable var, this inside run is nullable too, hence the safe call.
        adapter.run {
            this?.emptyView = emptyView
        }
        rv.adapter = adapter



    }

    private fun initListener() {
        iv_cancel.setOnClickListener {
            dismiss()
        }
        iv_order.setOnClickListener {
            context?.startActivity<OrderController>()
            dismiss()
        }
        adapter?.run {
            this.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    // Only the explain button's clicks are handled; clicks on any other child view
                    // do nothing.
                    R.id.tv_explain-> {
                        // A logged-in user goes to the pay screen. Otherwise the host's login()
                        // runs and the dialog stays open.
                        if (SPUtils.isLogin()) {
                            context?.startActivity<OrderPayController>("goodsId" to list[position].productid,"userId" to live?.userid)
                            dismiss()
                        } else {
                            changeGoodListener.login()
                        }
                    }
                }
            }
        }
        adapter?.run {
            // A tap on the row itself opens the detail screen with the same two extras as the pay
            // route.
            this.setOnItemClickListener { adapter, view, position ->
                context?.startActivity<GoodsDetailController>("goodsId" to list[position].productid,"userId" to live?.userid)
                dismiss()
            }
        }
        tv_add.setOnClickListener {
            dismiss()

        }
    }



    fun getShops() {
        // The list is cleared before each request, so repeated calls do not stack duplicate items.
        list.clear()
        live?.id?.run {
            HttpUtils.retrofit.getGoodsByLiveId(this, ShopList.ShopLive.value).enqueue(object :
                    RetrofitCallback<List<Shop>>() {
                override fun onSuccess(data: List<Shop>?) {
                    // A null payload leaves the list empty and the count text unchanged.
                    data?.run {
                        list.addAll(this)
                        // The count text shows the number of returned items, for example 3 items
                        // give "共 3 件".
                        tv_shop_count.text = "共 ${this.size} 件"
                        adapter?.run {
                            notifyDataSetChanged()
                        }

                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // A failure only shows a toast, and the list stays cleared.
                    ToastUtils.toast(context, errMsg)
                }

            })
        }
    }



    // BottomSheet 高度：屏幕高度的 60%，再按 ScreenUtil.HWRatio 缩放
    override fun getHeight(): Int {
        // For example, with heightPixels 2000 and an HWRatio of 2, the result is 2000 × 0.6 × 1 =
        // 1200 px.
        return (resources.displayMetrics.heightPixels * .6 * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }
}
