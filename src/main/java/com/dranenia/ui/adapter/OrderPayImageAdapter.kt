/*
 * Shows one product picture per item_order_pay_image row, taken from each OrderDetail's pics.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.OrderDetail
import com.dranenia.utils.GlideUtils

class OrderPayImageAdapter(var list: MutableList<OrderDetail>) : BaseQuickAdapter<OrderDetail, BaseViewHolder>(R.layout.item_order_pay_image, list) {
    override fun convert(holder: BaseViewHolder, item: OrderDetail?) {
        val iv = holder.getView<ImageView>(R.id.iv_good)
        item?.run {
            // If pics is null, no load starts, so a recycled ImageView keeps the picture it showed
            // before.
            pics?.let { GlideUtils.loadImage(mContext, it, iv) }
        }

    }
}
