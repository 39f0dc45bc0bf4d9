/*
 * Shows a list of strings as text rows, colouring the row whose adapter position equals
 * checkedPosition with common_color and every other row with text_black. The tv view is registered
 * as a child click target, so taps reach the host's child-click listener.
 */
package com.dranenia.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import org.jetbrains.anko.textColor

class LetterAdapter(list: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_letter, list) {

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    var checkedPosition = 0


    override fun convert(helper: BaseViewHolder, item: String?) {

        val tvName = helper.getView<TextView>(R.id.tv)
        if (item != null) {
            if (helper.adapterPosition == checkedPosition) {
                tvName?.textColor= mContext.resources.getColor(R.color.common_color)
            } else {
                tvName?.textColor= mContext.resources.getColor(R.color.text_black)
            }
            helper.setText(R.id.tv, item).addOnClickListener(R.id.tv)
        }


    }

    /**
     * Redraws every row because both the previously highlighted row and the new one must be
     * rebound.
     */
    fun checkedPosition(position: Int) {
        this.checkedPosition = position
        notifyDataSetChanged()
    }

}
