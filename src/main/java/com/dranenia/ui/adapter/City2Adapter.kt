/*
 * Puts each AddressBean's name into the single text view of item_city2. City1Adapter uses it as
 * the nested city list in each letter row.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.AddressBean

class City2Adapter(list: List<AddressBean>) : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_city2, list) {
    override fun convert(helper: BaseViewHolder, item: AddressBean?) {
        if (item != null) {
            helper.setText(R.id.tv, item.name)
        }
    }
}
