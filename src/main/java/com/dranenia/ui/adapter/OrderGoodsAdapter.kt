/*
 * Binds each Order as an item_order_shop line with a thumbnail, current price, name and quantity.
 * Taps on the quantity field, the select checkbox, the edit icon and the type selector are all
 * reported as child clicks. The constructor's list and both callback interfaces are kept in public
 * mutable fields for the host to use.
 */
package com.dranenia.ui.adapter

import android.text.SpannableStringBuilder
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Order
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.SpanUtils

class OrderGoodsAdapter(list: MutableList<Order>, chooseListener: ChooseListener, etListener: EditTextListener) : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_order_shop, list) {

    var list: MutableList<Order>? = list

    var listener: ChooseListener? = chooseListener

    var etListener: EditTextListener? = etListener


    override fun convert(holder: BaseViewHolder, item: Order?) {
        item?.run {
            val ivGood = holder.getView<ImageView>(R.id.iv_goods_icon)
            GlideUtils.loadImage(mContext, shopUrl, ivGood)
            // The quantity field is made non-focusable, so a tap opens no keyboard and arrives
            // only as the et_count child click.
            holder.getView<EditText>(R.id.et_count).setFocusable(false)


            // yourPrice goes through toInt before formatting. A null price reaches priceForamt as
            // null.
            holder.setText(R.id.tv_good_price_current, SpanUtils.priceForamt(yourPrice?.toInt()))
                    .setText(R.id.tv_name, productName)
                    .setText(R.id.et_count, SpannableStringBuilder(productCount.toString()))
                    .addOnClickListener(R.id.et_count)
                    .addOnClickListener(R.id.cb_select_all)
                    .addOnClickListener(R.id.iv_edit)
                    .addOnClickListener(R.id.tv_select_type)
        }


    }

    /**
     * Reports a selection change as the checked state plus the row's adapter position.
     */
    interface ChooseListener {
        fun onChoose(choose: Boolean, position: Int)
    }

    /**
     * Reports a quantity change as the adapter position plus the new count.
     */
    interface EditTextListener {
        fun onChange(position: Int, count: Int)
    }
}
