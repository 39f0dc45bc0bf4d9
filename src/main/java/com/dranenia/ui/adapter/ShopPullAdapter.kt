/*
 * Binds Shop items into ranked item_shop_pull rows. The top row shows a recommend label, and every
 * later row shows its number instead. Each row also shows the name, the current and original
 * prices with fixed literal labels, and the image from imageurl, and tv_explain is registered as a
 * child click.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Shop
import com.dranenia.utils.GlideUtils

class ShopPullAdapter(list: List<Shop>) : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_shop_pull, list) {

    override fun convert(helper: BaseViewHolder, item: Shop?) {
        val img = helper.getView<ImageView>(R.id.iv_url)
        val tvRecommend = helper.getView<TextView>(R.id.tv_recommend)
        val tvPosition = helper.getView<TextView>(R.id.tv_position)
        val tvExplain = helper.getView<TextView>(R.id.tv_explain)
        val tvExplainFlag = helper.getView<TextView>(R.id.tv_explain_flag)
        if (item == null) {
            return
        }
        // The number comes straight from adapterPosition. Index 0 is the recommend row, so the
        // second row shows 1, the third shows 2, and so on.
        if (helper.adapterPosition == 0) {
            tvRecommend.visibility = View.VISIBLE
            tvPosition.visibility = View.GONE
        } else {
            tvRecommend.visibility = View.GONE
            tvPosition.visibility = View.VISIBLE
            tvPosition.text = helper.adapterPosition.toString()
        }
        helper.setText(R.id.tv_name, item.productname)
                .setText(R.id.tv_price, "现价 ¥" + item.yourprice)
                .setText(R.id.tv_origional_price, "原价 ¥" + item.originalprice)
                .addOnClickListener(R.id.tv_explain)
        GlideUtils.loadImage(mContext, item.imageurl, img)
    }
}
