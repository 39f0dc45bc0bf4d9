/*
 * Binds each OrderBean to a cell with its desc text, an image loaded through GlideUtils and a
 * count badge.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.OrderBean
import com.dranenia.utils.GlideUtils

class MainOrderAdapter(list: List<OrderBean>?) : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_main_order, list) {


    /**
     * A null item leaves the recycled cell as it was.
     */
    override fun convert(helper: BaseViewHolder?, item: OrderBean?) {
        val iv = helper!!.getView<ImageView>(R.id.iv)
        val tvCount = helper!!.getView<TextView>(R.id.tv_count)


        if (item != null) {

            helper.setText(R.id.tv, item.desc)
            // The badge appears only for positive counts, so a count of 3 shows "3"; zero or a
            // negative count hides it.
            if (item.count > 0) {
                tvCount.visibility = View.VISIBLE
                tvCount.text = item.count.toString()
            } else {
                tvCount.visibility = View.GONE
            }
            val image = item.image
            GlideUtils.loadImage(mContext, image, iv)

        }

    }


}
