/*
 * Renders each string of the adapter's data into tv_text of an item_text_wrap row.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R

class TextWrapAdapter(list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_text_wrap,
    list
) {

    /**
     * Also holds the constructor's list, but convert never reads it; rows come from the data
     * passed to the base adapter.
     */
    var list: List<String> = ArrayList()

    init {
        this.list = list

    }

    override fun convert(holder: BaseViewHolder, item: String?) {
        holder.setText(R.id.tv_text,item)
    }
}
