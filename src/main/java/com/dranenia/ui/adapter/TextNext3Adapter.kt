/*
 * Lists ReportThree entries by name in the tv view of item_text_next rows. A null item is skipped,
 * leaving the row's previous text.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.ReportThree

class TextNext3Adapter(list: List<ReportThree>) : BaseQuickAdapter<ReportThree, BaseViewHolder>(R.layout.item_text_next, list) {

    override fun convert(helper: BaseViewHolder, item: ReportThree?) {
        if (item == null) {
            return
        }
        helper.setText(R.id.tv, item.name)
    }
}
