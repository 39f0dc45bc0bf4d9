/*
 * Does the same text-and-image binding as ImageTextAdapter but inflates item_image_text_hor, so
 * the two differ only in layout; a null item binds nothing.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.ImageText
import com.dranenia.utils.GlideUtils

/**
 * 列表Adapter
 */
class ImageTextHorAdapter(list: List<ImageText>?) : BaseQuickAdapter<ImageText, BaseViewHolder>(R.layout.item_image_text_hor, list) {
    override fun convert(helper: BaseViewHolder, item: ImageText?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        item?.run {
            helper.setText(R.id.tv, text)
            GlideUtils.loadImage(mContext, res, iv)
        }
    }

}
