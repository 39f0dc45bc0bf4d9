/*
 * Lists delivery addresses with name, phone and the line built by AddressUtils.getFullAddress, and
 * reports taps on the edit and delete views through the adapter's child click listener.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.AddAddress
import com.dranenia.utils.AddressUtils

/**
 * 收货地址
 */
class AddressManagerAdapter( list: List<AddAddress>) :
    BaseQuickAdapter<AddAddress, BaseViewHolder>(R.layout.item_address, list) {

    override fun convert(holder: BaseViewHolder, item: AddAddress?) {
        val tvAddressFlag=holder.getView<TextView>(R.id.tv_default_flag)
        // The tag is hidden before the null check so a recycled row never keeps another address's
        // default tag; only a defaultFlag of 1 shows it again.
        tvAddressFlag.visibility=View.GONE
        item?.let {
            holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_phone, item.mobile)
                .setText(R.id.tv_address, AddressUtils.getFullAddress(item))
                .addOnClickListener(R.id.v_edit)
                .addOnClickListener(R.id.v_delete)

            when (item.defaultFlag) {
                1 -> {
                    tvAddressFlag.visibility=View.VISIBLE
                }
            }
        }
    }

}
