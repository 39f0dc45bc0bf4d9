/*
 * Shows a shopping cart screen. initData sets up the header and then fills the RecyclerView
 * adapter with four generated cart items. initListener makes the back icon close the screen. It
 * also makes the commit button build a CountReq holding four Shop entries for the stored user ID
 * and write it to the log as JSON. Tapping an item, or its delete icon, only shows a toast with
 * that position.
 */
package com.dranenia.ui.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranenia.R
import com.dranenia.http.CountReq
import com.dranenia.http.EffectiveCartItem
import com.dranenia.http.Shop
import com.dranenia.ui.adapter.ShopCartAdapter
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_shop_cart.*

class ShopCartController : BaseController() {

    // Created in initView. The listeners are attached through ?., so nothing is attached if
    // initView has not run.
    var adapter: ShopCartAdapter? = null
    // Backs ShopCartAdapter. Each call of initView appends four more items to it.
    var list: ArrayList<EffectiveCartItem> = ArrayList()

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.shop_cart)
        initHeaderMargin()
        initView()
    }

    fun initView() {
        // sample cart items
        for (i in 0..3) {
            val e = EffectiveCartItem()
            // Item i gets i as every price and as selected and quantity. Item 0 has prices 0.0,
            // selected 0 and quantity 0, while item 3 has 3.0 and 3.
            e.salesPrice = i.toFloat()
            e.vipPrice = i.toFloat()
            e.proposalRetailPrice = i.toFloat()
            e.skuPrice = i.toFloat()
            e.selected = i
            e.quantity = i
            list.add(e)
        }

        adapter = ShopCartAdapter(list, object : ShopCartAdapter.ChooseListener {
            override fun onChoose(choose: Boolean, position: Int) {

            }
        }, object : ShopCartAdapter.EditTextListener {
            override fun onChange(position: Int, count: Int) {

            }
        })
        rv.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            ToastUtils.toast(this@ShopCartController, position.toString())
        }
        // Child clicks are matched by view id. Only iv_delete reacts, and any other child id falls
        // through silently.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    ToastUtils.toast(this@ShopCartController, "delete" + position)
                }
            }
        }
    }

    fun initHeaderMargin() {
        // The cast needs the header's parent to be a ConstraintLayout, otherwise it throws
        // ClassCastException.
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp.startToStart = com.umeng.R.id.root
        lp.topToTop = com.umeng.R.id.root
        // The top margin equals the status bar height, so the header starts just below the status
        // bar.
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        // Assigning the params back is what applies the edited constraints and margin to the view.
        header.layoutParams = lp
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // builds a sample request and logs it as JSON
        tv_shop_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This local list shadows the field, so the cart items and their adapter are left
                // untouched.
                val list: ArrayList<Shop> = ArrayList()
                val countVideo = CountReq()
                countVideo.userId = SPUtils.getUserID()

                for (i in 0..3) {
                    val shop = Shop()
                    shop.id = i.toString()
                    shop.isChoose = false
                    shop.discountprice = "10"
                    shop.imageurl = "http://sdhasndasdhasndjhas"
                    shop.originalprice = "20"
                    shop.productname = "苹果"
                    shop.shoppingurl = "http://sdhasndasdhasndjhas"
                    shop.vendorprice = "15"
                    shop.yourprice = "9"
                    // Written as a string, so the four entries carry "0" through "3".
                    shop.productcount = "" + i
                    list.add(shop)
                }

                countVideo.shops = list

                // The request is only serialized and logged, not sent anywhere.
                LogUtils.logD(GsonUtils.toJson(countVideo))
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_cart
    }
}
