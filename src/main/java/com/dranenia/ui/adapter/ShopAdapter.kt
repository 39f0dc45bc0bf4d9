/*
 * Binds product rows and animates a product image flying into a cart icon. Position 0 is marked as
 * recommended, and every other row shows its position number. Taps on tv_go_see go to the
 * adapter's child-click listener. addCart needs root and cart, which only the three-argument
 * constructor sets. On an adapter built with the list-only constructor, addCart throws
 * UninitializedPropertyAccessException.
 */
package com.dranenia.ui.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Shop

class ShopAdapter : BaseQuickAdapter<Shop, BaseViewHolder> {
    /**
     * Container that briefly holds the flying image; all animation coordinates are measured
     * relative to its window position.
     */
    lateinit var root: ConstraintLayout
    lateinit var cart: ImageView

    constructor(list: List<Shop>?, rootParams: ConstraintLayout, cartParams: ImageView) : super(R.layout.item_shop, list) {
        this.root = rootParams
        this.cart = cartParams
    }

    constructor(list: List<Shop>?) : super(R.layout.item_shop, list) {
    }

    override fun convert(helper: BaseViewHolder, item: Shop?) {
        val iv = helper?.getView<ImageView>(R.id.iv_goods_img)
        val tvRecomment = helper?.getView<TextView>(R.id.tv_recommend)
        val tvPosition = helper?.getView<TextView>(R.id.tv_position)
        item?.let {
            // Both branches set both labels because rows are recycled. For example, the row at
            // position 3 hides tv_recommend and shows "3".
            if (helper.adapterPosition == 0) {
                tvRecomment!!.visibility = View.VISIBLE
                tvPosition!!.visibility = View.GONE
            } else {
                tvRecomment!!.visibility = View.GONE
                tvPosition!!.visibility = View.VISIBLE
                tvPosition.setText(helper.adapterPosition.toString())
            }
            helper?.setText(R.id.tv_goods_title, item.productname)
                ?.setText(R.id.tv_goods_price, "¥ 2345")
                ?.addOnClickListener(R.id.tv_go_see)
        }
    }

    /**
     * Copies the tapped image into a 100×100 px view in root. It runs that copy along a quadratic
     * curve to the cart over 1000 ms, then removes it.
     */
    fun addCart(iv: ImageView, context: Context) {
        val goods = ImageView(context)
        goods.setImageDrawable(iv.drawable)

        val lp = ConstraintLayout.LayoutParams(100, 100)
        root.addView(goods, lp)

        //capture the location in window of goods
        val rootLoc = IntArray(2)
        root.getLocationInWindow(rootLoc)
        val sartLoc = IntArray(2)
        iv.getLocationInWindow(sartLoc)
        val endLoc = IntArray(2)
        cart.getLocationInWindow(endLoc)

        // Start point is the centre of iv, in root coordinates. For example, iv at window x 300,
        // root at x 0 and iv width 200 gives startLocX 400.
        val startLocX = (sartLoc[0] - rootLoc[0] + iv.width / 2).toFloat()
        val startLocY = (sartLoc[1] - rootLoc[1] + iv.height / 2).toFloat()
        // End point is one fifth of the way across the cart icon, at its top edge.
        val endLocX = (endLoc[0] - rootLoc[0] + cart.width / 5).toFloat()
        val endLocY = (endLoc[1] - rootLoc[1]).toFloat()

        //create path for curve
        val path = Path()
        path.moveTo(startLocX, startLocY)
        // The control point sits midway across at the start's height, so the curve leaves
        // horizontally and then bends toward the cart.
        path.quadTo((startLocX + endLocX)/2 , startLocY, endLocX, endLocY) //定义二阶贝塞尔曲线

        //create animator point for curve
        val pathMeasure = PathMeasure(path, false)
        val currentPos = FloatArray(2)

        //create animation
        val valueA = ValueAnimator.ofFloat(0f, pathMeasure.length)
        valueA.duration = 1000
        valueA.interpolator = LinearInterpolator()
        valueA.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            pathMeasure.getPosTan(value, currentPos, null)
            // The copy has no constraints, so it sits at root's top-left. Translating it by the
            // path position therefore puts its top-left corner on the curve.
            goods?.translationX = currentPos[0]
            goods?.translationY = currentPos[1]
        }

        valueA.start()
        // The listener is added right after start(), but the animation ends on a later frame, so
        // onAnimationEnd still fires and removes the temporary view.
        valueA.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                root.removeView(goods)
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

        })
    }

}
