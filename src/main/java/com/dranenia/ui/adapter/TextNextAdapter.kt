/*
 * Shows each string as the tv_nick_name text of an item_text_next row; a null string sets nothing,
 * so a recycled row keeps its old text.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R

class TextNextAdapter(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_text_next,
    data
) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.let { helper.setText(R.id.tv_nick_name, it) }
    }


}
