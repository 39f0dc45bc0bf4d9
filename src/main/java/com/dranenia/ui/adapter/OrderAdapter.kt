/*
 * Renders one order per item_order row, showing the product name, shipping number, unit price,
 * thumbnail, item count, formatted total and order id. The status code is compared against the
 * ORDER values to pick the status label and to decide which of the two bottom buttons and the
 * delete icon are visible. The bottom buttons and the delete icon are registered as child clicks,
 * so the host decides what a tap does.
 */
package com.dranenia.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.ORDER
import com.dranenia.http.Order
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.SpanUtils

class OrderAdapter(list: MutableList<Order>) : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_order, list) {

    var listener: OnItemClickListener? = null


    override fun convert(holder: BaseViewHolder, item: Order?) {
        item?.run {
            val cv = holder.getView<CardView>(R.id.cv_image)
            val iv = holder.getView<ImageView>(R.id.iv_good)
            val tvGoodName = holder.getView<TextView>(R.id.tv_good_name)
            val tvTag = holder.getView<TextView>(R.id.tv_order_status)
            val tvbottomLEft = holder.getView<TextView>(R.id.tv_left)
            val tvbottomRight = holder.getView<TextView>(R.id.tv_right)
            val ivDelete = holder.getView<ImageView>(R.id.iv_delete)
            // The unit price gets a yuan sign in front, so a yourPrice of 12.5 shows as "¥ 12.5".
            holder.setText(R.id.tv_good_name, productName)
                    .setText(R.id.tv_good_des, shippingnumber)
                    .setText(R.id.tv_good_price, "¥ $yourPrice")

            GlideUtils.loadImage(mContext, shopUrl, iv)
            // Each branch sets only some views, and holders are recycled, so any view a branch
            // leaves alone keeps what the previously bound order set. For example, the
            // waiting-payment and waiting-send branches never set the delete icon.
            when (status) {
                // A status equal to ORDER_ALL's value changes no view at all.
                ORDER.ORDER_ALL.value -> {
                }
                // Waiting payment shows both buttons, labelled cancel order on the left and
                // continue payment on the right.
                ORDER.ORDER_WAIT_PAY.value -> {
                    tvbottomLEft.visibility = View.VISIBLE
                    tvbottomRight.visibility = View.VISIBLE
                    tvbottomLEft.text = "取消订单"
                    tvbottomRight.text = "继续支付"
                    tvTag.text = "待付款"
                }
                ORDER.ORDER_WAIT_SEND.value -> {
                    tvTag.text = "待发货"
                    tvbottomLEft.visibility = View.GONE
                    tvbottomRight.visibility = View.GONE
                }
                // Waiting receipt relabels the buttons as view logistics and confirm receipt, and
                // hides the delete icon.
                ORDER.ORDER_WAIT_RECEIVED.value -> {
                    tvTag.text = "待收货"
                    tvbottomLEft.visibility = View.VISIBLE
                    tvbottomRight.visibility = View.VISIBLE
                    tvbottomLEft.text = "查看物流"
                    tvbottomRight.text = "确认收货"
                    ivDelete.visibility = View.GONE
                }
                ORDER.ORDER_WAIT_COMPLETE.value -> {
                    tvTag.text = "已完成"
                    tvbottomLEft.visibility = View.GONE
                    tvbottomRight.visibility = View.GONE
                    ivDelete.visibility = View.VISIBLE
                }
                ORDER.ORDER_WAIT_CANCEL.value -> {
                    tvTag.text = "已取消"
                    tvbottomLEft.visibility = View.GONE
                    tvbottomRight.visibility = View.GONE
                    ivDelete.visibility = View.VISIBLE
                }
                else -> {
                    // Any unrecognised status code gets the cancelled label but, unlike the
                    // cancelled branch, also hides the delete icon.
                    tvTag.text = "已取消"
                    tvbottomLEft.visibility = View.GONE
                    tvbottomRight.visibility = View.GONE
                    ivDelete.visibility = View.GONE
                }
            }
            // With a productCount of 2 this reads "共2件商品  实付". The total is converted to Float and
            // styled by SpanUtils.priceForamt in the colour #333333.
            holder.setText(R.id.tv_total_count, "共${productCount}件商品  实付")
                    .setText(R.id.tv_total_price, SpanUtils.priceForamt(totalamount.toFloat(), Color.parseColor("#333333")))
                    .setText(R.id.tv_order_id, "订单编号 $id")
                    .addOnClickListener(R.id.tv_left)
                    .addOnClickListener(R.id.tv_right)
                    .addOnClickListener(R.id.iv_delete)


        }


    }


}
