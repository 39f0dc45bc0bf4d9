/*
 * Lists Company entries by companyName in the tv view of item_address1 rows. A null item is left
 * unbound, so a recycled row keeps its old text.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Company

class TextCompanyAdapter(list: List<Company>) : BaseQuickAdapter<Company, BaseViewHolder>(R.layout.item_address1, list) {

    override fun convert(helper: BaseViewHolder, item: Company?) {
        if (item == null) {
            return
        }
        helper.setText(R.id.tv, item.companyName)
    }
}
