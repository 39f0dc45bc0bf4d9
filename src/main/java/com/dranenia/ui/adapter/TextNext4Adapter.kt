/*
 * Binds each ReportFour to an item_text_next row by writing its name into tv_nick_name.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.ReportFour

class TextNext4Adapter(data: List<ReportFour>?) : BaseQuickAdapter<ReportFour, BaseViewHolder>(
    R.layout.item_text_next,
    data
) {
    override fun convert(helper: BaseViewHolder, item: ReportFour?) {
        // A null item sets nothing, so a recycled row keeps the text it showed before.
        item?.let { helper.setText(R.id.tv_nick_name, it.name) }
    }


}
