/*
 * Shows integer values as round chips. The row at choosePosition, 4 by default and so the fifth
 * row, gets bg_circle_common, and every other row gets bg_circle_transparent60.
 */
package com.dranenia.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R

class BeautyMYAdapter(list: ArrayList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_beauty_my, list) {
    var choosePosition = 4

    /**
     * notifyDataSetChanged rebinds every row, so the previous chip loses its highlight background
     * and the new one gains it.
     */
    fun setChecked(choosePosition: Int) {
        this.choosePosition = choosePosition;
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Int?) {
        val name = helper.getView<TextView>(R.id.tv)
        item?.run {
            name.text = item.toString()
            if (helper.adapterPosition == choosePosition) {
                name.background = mContext.getDrawable(R.drawable.bg_circle_common)
            } else {
                name.background = mContext.getDrawable(R.drawable.bg_circle_transparent60)
            }

        }
    }
}
