/*
 * Binds ShopAll items into item_shop_live rows with the plain product name, a yuan-prefixed price,
 * and tv_go_see as a child click.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.ShopAll
import com.dranenia.utils.GlideUtils

class ShopLiveAdapter(list: List<ShopAll>) : BaseQuickAdapter<ShopAll, BaseViewHolder>(R.layout.item_shop_live, list) {

    override fun convert(helper: BaseViewHolder, item: ShopAll?) {
        val ivUrl = helper.getView<ImageView>(R.id.iv_url)
        if (item == null) {
            return
        }
        helper.setText(R.id.tv_title, item.productname)
                .setText(R.id.tv_price, "¥" + item.yourprice)
                .addOnClickListener(R.id.tv_go_see)

        // The image comes from the first entry of shoppingImages rather than introductionImages.
        // An empty list loads nothing.
        if (item.shoppingImages.size > 0) {
            GlideUtils.loadImage2(mContext, item.shoppingImages[0].imagesUrl, ivUrl)
        }
    }
}
