/*
 * Binds ShopAll items into item_shop_foison rows. The title passes through
 * SpanUtils.addYouXuanText, the price gets a yuan prefix, and tv_go_see is registered for child
 * clicks.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.ShopAll
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.SpanUtils

class ShopFoisonAdapter(list: List<ShopAll>) : BaseQuickAdapter<ShopAll, BaseViewHolder>(R.layout.item_shop_foison, list) {

    override fun convert(helper: BaseViewHolder, item: ShopAll?) {
        val ivUrl = helper.getView<ImageView>(R.id.iv_url)
        if (item == null) {
            return
        }
        helper.setText(R.id.tv_title, SpanUtils.addYouXuanText(item.productname))
                .setText(R.id.tv_price, "¥" + item.yourprice)
                .addOnClickListener(R.id.tv_go_see)

        // Only the first introduction image is shown. With an empty list nothing is loaded, so a
        // recycled row keeps its earlier image.
        if (item.introductionImages.size > 0) {
            GlideUtils.loadImage2(mContext, item.introductionImages[0].imagesUrl, ivUrl)
        }
    }
}
