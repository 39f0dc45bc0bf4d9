/*
 * Binds ShopAll items into the same item_shop_foison layout as ShopFoisonAdapter, but hides
 * tv_go_see on every row and puts a space after the yuan sign. The title passes through
 * SpanUtils.addYouXuanText, and the first introduction image, if any, loads into iv_url.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.ShopAll
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.SpanUtils

class ShopFoisonStoreAdapter(list: List<ShopAll>) : BaseQuickAdapter<ShopAll, BaseViewHolder>(R.layout.item_shop_foison, list) {

    override fun convert(helper: BaseViewHolder, item: ShopAll?) {
        val ivUrl = helper.getView<ImageView>(R.id.iv_url)
        val tvGoSee = helper.getView<TextView>(R.id.tv_go_see)
        // This is set before the null check, so the button is hidden even when the item is null.
        tvGoSee.visibility = View.GONE
        if (item == null) {
            return
        }
        helper.setText(R.id.tv_title, SpanUtils.addYouXuanText(item.productname))
                .setText(R.id.tv_price, "¥ " + item.yourprice)
                .addOnClickListener(R.id.tv_go_see)

        if (item.introductionImages.size > 0) {
            GlideUtils.loadImage2(mContext, item.introductionImages[0].imagesUrl, ivUrl)
        }
    }
}
