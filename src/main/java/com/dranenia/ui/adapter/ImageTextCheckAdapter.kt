/*
 * Backs item_image_text_check rows with ImageTextCheck items; convert only looks up iv and writes
 * no item data into the row.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.ImageTextCheck

/**
 * 列表Adapter
 */
class ImageTextCheckAdapter(list: List<ImageTextCheck>?) : BaseQuickAdapter<ImageTextCheck, BaseViewHolder>(R.layout.item_image_text_check, list) {
    override fun convert(helper: BaseViewHolder, item: ImageTextCheck?) {
        val iv = helper.getView<ImageView>(R.id.iv)
    }

}
