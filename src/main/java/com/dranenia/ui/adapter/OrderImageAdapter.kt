/*
 * Shows one product picture per item_order_image row by loading each Detail2's pics value into
 * iv_good through GlideUtils. A null item leaves the row unbound.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Detail2
import com.dranenia.utils.GlideUtils

class OrderImageAdapter(var list: MutableList<Detail2>) : BaseQuickAdapter<Detail2, BaseViewHolder>(R.layout.item_order_image, list) {

    override fun convert(holder: BaseViewHolder, item: Detail2?) {
        val iv = holder.getView<ImageView>(R.id.iv_good)
        item?.run {
            GlideUtils.loadImage(mContext, pics, iv)
        }

    }
}
