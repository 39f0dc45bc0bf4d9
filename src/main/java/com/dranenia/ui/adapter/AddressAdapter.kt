/*
 * Puts each AddressBean's name into the single text view of item_address1; for a null item the row
 * is left as it was last bound.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.AddressBean

class AddressAdapter(list: List<AddressBean>?) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address1, list) {

    override fun convert(helper: BaseViewHolder, item: AddressBean?) {
        item?.let {
            helper.setText(R.id.tv, item.name)
        }

    }

}
