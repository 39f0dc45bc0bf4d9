/*
 * Renders address label strings as chips. The row whose adapter position equals position gets
 * white text on the checked background, and every other row gets the text_check colour on the
 * unchecked background.
 */
package com.dranenia.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import org.jetbrains.anko.textColor

/**
 * 地址标签选中
 */
class AddressLabelCheckedAdapter(list: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_address_label_checked, list) {

    var position :Int = 0
    /**
     * This rebinds every row so that both the old and the new checked chip repaint. The default of
     * 0 leaves the first label checked before any call.
     */
    fun setCheckedPosition(position: Int){
        this.position=position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        val tvAddressLabel=helper.getView<TextView>(R.id.tv)
        item?.let {
            if (helper.adapterPosition == position)  {
                tvAddressLabel.textColor = mContext!!.resources.getColor(R.color.white)
                tvAddressLabel.background = mContext!!.resources.getDrawable(R.drawable.bg_radius15_text_checked)
            } else {
                tvAddressLabel.textColor = mContext!!.resources.getColor(R.color.text_check)
                tvAddressLabel.background = mContext!!.resources.getDrawable(R.drawable.bg_radius15_text_unchecked)
            }

            helper.setText(R.id.tv, item)
        }

    }

}
