/*
 * Binds Shop items into item_shop_choose_dialog rows with the name, the labeled current and
 * original prices, and the image from imageurl, and registers iv_delete as a child click. Unlike
 * ShopChooseAdapter, this adapter never changes the iv_delete icon, so it keeps the image defined
 * by the layout.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Shop
import com.dranenia.utils.GlideUtils

class ShopChooseDialogAdapter(list: List<Shop>) : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_shop_choose_dialog, list) {

    override fun convert(helper: BaseViewHolder, item: Shop?) {
        val img = helper.getView<ImageView>(R.id.iv_url)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        if (item == null) {
            return
        }
        helper.setText(R.id.tv_name, item.productname)
                .setText(R.id.tv_price_now, mContext.resources.getString(R.string.price_now) + "¥" + item.yourprice)
                .setText(R.id.tv_price_init, mContext.resources.getString(R.string.price_init) + "¥" + item.originalprice)
                .addOnClickListener(R.id.iv_delete)

        GlideUtils.loadImage(mContext, item.imageurl, img)
    }
}
