/*
 * A shop-picking screen for one company: it loads the company's shops into a list, lets the user
 * tick items on or off, shows the ticked count and a bottom sheet of ticked shops, and submits the
 * choice. autoRefresh in initRefresh starts the first load through onRefresh and getClassData.
 * Selection lives only in each Shop's isChoose flag; tempShops is rebuilt from those flags for the
 * count and the sheet. Both the back arrow and the add button call complete. On a successful
 * reply, complete stores the returned id, posts the selected count over EventBus and closes the
 * screen.
 */
package com.dranenia.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.bean.ShopCountVideoPublish
import com.dranenia.bean.ShopList
import com.dranenia.dialog.ShopChooseBSDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.OSSImage
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Shop
import com.dranenia.http.ShopChoose
import com.dranenia.http.ShopChooseReq
import com.dranenia.ui.ConstantData
import com.dranenia.ui.adapter.ShopChooseAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_shop_choose.*

import org.greenrobot.eventbus.EventBus

class ShoppingChooseController : BaseController() {

    var adapter: ShopChooseAdapter? = null
    /**
     * The adapter is built on this same ArrayList, so every clear or addAll must be followed by a
     * notify call.
     */
    var list = ArrayList<Shop>()
    var imagePath = ""
    var ossPath = ArrayList<OSSImage>()
    var companyId = ""
    var dialog: ShopChooseBSDialog? = null
    var currentPage = 1
    var isRferesh = true
    var emptyView2: View? = null
    /**
     * Holds the currently ticked shops in list order; it is cleared and refilled in place on every
     * toggle or sheet deletion.
     */
    var tempShops = ArrayList<Shop>()

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.shop_choose)
        initHeaderMargin()

        // With no extra, companyId stays empty and getClassData ends the refresh without a
        // request, leaving the empty view.
        intent.getStringExtra("companyId")?.let {
            companyId = it
        }

        initView()
        initRefresh()
        // The sheet reports a removed shop here. Its row is found by equality, unticked and
        // redrawn, and the count is rebuilt from list.
        dialog = ShopChooseBSDialog(object : ShopChooseBSDialog.ChooseShopCallback {
            override fun deleteShop(shop: Shop) {
                // A shop no longer in list, for example after a refresh cleared it, is ignored.
                if (list.contains(shop)) {
                    val indexOf = list.indexOf(shop)
                    list[indexOf].isChoose = false
                    adapter?.notifyItemChanged(indexOf)

                    tempShops.clear()
                    var count = 0
                    for (shop in list) {
                        if (shop.isChoose == true) {
                            count++
                            tempShops.add(shop)
                        }
                    }
                    tv_shop_count.text = count.toString()
                }
            }

        })
    }

    fun initView() {
        // The adapter shows this view whenever list is empty.
        emptyView2 = View.inflate(this, R.layout.layout_no_data_shop, null)
        adapter = ShopChooseAdapter(list)
        adapter?.setEmptyView(emptyView2)
        rv.adapter = adapter
    }

    fun initHeaderMargin() {
        // Pins the header to the root's top-start and pushes it down by the status bar height.
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp.startToStart = R.id.root
        lp.topToTop = R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The old rows are cleared before the request so the appended result replaces
                // them; any ticks made earlier are lost with them.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more ends at once, because one request returns the whole list.
                refresh.finishLoadMore()
            }
        })
        // Starts the first load by triggering onRefresh.
        refresh.autoRefresh()
    }

    fun getClassData() {
        if (TextUtils.isEmpty(companyId)) {
            // Ending the refresh here keeps the spinner from running forever when there is no
            // company to query.
            refresh.finishRefresh()
            return
        }
        HttpUtils.getRetrofit().getShopList(companyId).enqueue(object : RetrofitCallback<List<Shop>>() {
            override fun onSuccess(data: List<Shop>?) {
                if (data != null) {
                    // The data is appended, so it relies on onRefresh having cleared list first.
                    list.addAll(data)
                    adapter?.notifyDataSetChanged()
                }
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // currentPage is only stepped back when the failed call was not a refresh.
                if (!isRferesh) {
                    currentPage--
                }
                refresh.finishRefresh()
                refresh.finishLoadMore()
                ToastUtils.toast(this@ShoppingChooseController, "${code} ${errMsg}")
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_choose
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            complete()
        }
        // Nothing is registered if adapter is still null when this runs.
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                // Gets the product image in the same row as the tapped button, to use as the
                // animation's start.
                var imageView = (view.parent as ConstraintLayout).findViewById<ImageView>(R.id.iv_url)
                var isChoose = list[position].isChoose
                // A null flag leaves the choice unchanged, but the row is still redrawn.
                if (isChoose != null) {
                    isChoose = !isChoose
                    list[position].isChoose = isChoose
                    // Only ticking plays the fly-to-cart animation; unticking does not.
                    if (isChoose) {
                        addCart(imageView)
                    }
                    changeShopCount()
                }
                adapter?.notifyItemChanged(position)
            }
        }
        tv_add.setOnClickListener {
            complete()
        }
        iv_shop.setOnClickListener {
            dialog?.show(supportFragmentManager, "ShoppingChooseControllerShopChooseBSDialog")
        }
    }

    private fun changeShopCount() {
        tempShops.clear()
        var count = 0
        for (shop in list) {
            if (shop.isChoose == true) {
                count++
                tempShops.add(shop)
            }
        }
        tv_shop_count.text = count.toString()
        // The sheet receives the same tempShops instance each time.
        dialog?.setShops(tempShops)
    }

    private fun complete() {
        val req = ShopChooseReq()
        val choose = ShopChoose()
        // The request is built from the flags in list, not from tempShops. An empty selection is
        // still sent.
        val selected = ArrayList<Shop>()
        for (shop in list) {
            if (shop.isChoose == true) {
                selected.add(shop)
            }
        }
        choose.goods = selected
        choose.userid = SPUtils.getUserID()
        choose.typeId = ShopList.ShopLive.value
        req.anchorProductUsers = choose

        HttpUtils.getRetrofit().addChooseShops(req).enqueue(object : RetrofitCallback<String>() {
            override fun onSuccess(data: String?) {
                // If the body is null the screen stays open with no message.
                if (data != null) {
                    // The success toast is skipped when nothing was chosen, but the id, the event
                    // and finish still happen.
                    if (selected.size > 0) {
                        ToastUtils.toast(this@ShoppingChooseController, resources.getString(R.string.add_success))
                    }
                    ConstantData.commonId = data
                    EventBus.getDefault().post(ShopCountVideoPublish(selected.size))
                    finish()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@ShoppingChooseController, errMsg)
            }
        })
    }

    fun addCart(iv: ImageView) {
        // A temporary copy of the product image is added to root at 100×100 px, then moved by
        // translation.
        val goods = ImageView(this)
        goods.setImageDrawable(iv.drawable)
        val params = ConstraintLayout.LayoutParams(100, 100)
        root.addView(goods, params)
        //计算view的位置
        // 获取根布局的位置
        val rootLocation = IntArray(2)
        root.getLocationInWindow(rootLocation)

        // 获取图片的位置
        val viewLocation = IntArray(2)
        iv.getLocationInWindow(viewLocation)

        // 获取底部iv_shop的位置
        val target = IntArray(2)
        iv_shop.getLocationInWindow(target)

        // 计算动画起点和终点的相对位置（相对于根布局）
        val startX = (viewLocation[0] - rootLocation[0] + iv.width / 2)
        val startY = (viewLocation[1] - rootLocation[1] + iv.height / 2)
        val endX = (target[0] - rootLocation[0] + iv_shop.width / 5)
        val endY = (target[1] - rootLocation[1]).toFloat()

        // 创建贝塞尔曲线路径
        val path = Path()
        path.moveTo(startX.toFloat(), startY.toFloat())
        // The control point sits at the horizontal midpoint and at the start's height, so the copy
        // moves sideways first and then drops. With the example above it is (530,400).
        path.quadTo(
                (startX + endX) / 2f, startY.toFloat(), endX.toFloat(), endY
        )

        // 创建PathMeasure和动画
        val pathMeasure = PathMeasure(path, false)
        val currentPosition = FloatArray(2)

        // The animator runs over the distance along the path, from 0 to its length, and getPosTan
        // turns each distance into an x,y point applied as translation.
        val animator = ValueAnimator.ofFloat(0f, pathMeasure.length)
        animator.duration = 500
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            pathMeasure.getPosTan(value, currentPosition, null)
            goods.setTranslationX(currentPosition[0])
            goods.setTranslationY(currentPosition[1])
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The copy is removed from root once it reaches the cart.
                root.removeView(goods)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }
}
