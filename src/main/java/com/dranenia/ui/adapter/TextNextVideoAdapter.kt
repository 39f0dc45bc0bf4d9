/*
 * Binds each ReportTwo to an item_text_next row by writing its name into tv_nick_name.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.ReportTwo

class TextNextVideoAdapter(data: List<ReportTwo>?) : BaseQuickAdapter<ReportTwo, BaseViewHolder>(
    R.layout.item_text_next,
    data
) {
    override fun convert(helper: BaseViewHolder, item: ReportTwo?) {
        // A null item is skipped, so a recycled row keeps the name it last showed.
        item?.let { helper.setText(R.id.tv_nick_name, it.name) }
    }


}
