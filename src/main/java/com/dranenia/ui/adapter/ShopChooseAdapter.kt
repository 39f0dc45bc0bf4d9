/*
 * Binds Shop items into item_shop_choose rows with the name, the current and original prices (each
 * prefixed with a localized label and a yuan sign), and the image loaded from imageurl. The
 * iv_delete icon is a registered child click, and its image reflects isChoose.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Shop
import com.dranenia.utils.GlideUtils

class ShopChooseAdapter(list: List<Shop>) : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_shop_choose, list) {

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
        // When isChoose is null the icon is not touched, so a recycled row keeps whatever image
        // the previous item set.
        val choose = item.isChoose
        if (choose != null) {
            if (choose) {
                ivDelete.setImageResource(R.mipmap.shop_reduce)
            } else {
                ivDelete.setImageResource(R.mipmap.shop_add)
            }
        }
        GlideUtils.loadImage(mContext, item.imageurl, img)
    }
}
