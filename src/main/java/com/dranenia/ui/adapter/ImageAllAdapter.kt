/*
 * Loads each URL string into the row's iv with GlideUtils.loadImage, the same call ImageAdapter
 * makes for span counts outside 1 to 3; null entries bind nothing.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.utils.GlideUtils

/**
 * 图片列表
 */
class ImageAllAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, list) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        item?.run {
            GlideUtils.loadImage(mContext, this, iv)
        }
    }
}
