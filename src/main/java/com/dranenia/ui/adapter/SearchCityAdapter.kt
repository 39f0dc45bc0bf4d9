/*
 * Shows each AddressBean's name in the row title; a null item sets null text rather than skipping
 * the row.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.AddressBean

class SearchCityAdapter(list: List<AddressBean>) : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_search_city, list) {

    override fun convert(holder: BaseViewHolder, item: AddressBean?) {
        holder.setText(R.id.tv_title,item?.name)
    }
}
