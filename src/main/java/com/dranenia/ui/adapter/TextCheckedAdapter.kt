/*
 * Shows strings as chips, where only the row whose index equals position gets white text and the
 * checked background. Every other row uses the text_check color and the unchecked background.
 */
package com.dranenia.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R

import org.jetbrains.anko.textColor

class TextCheckedAdapter(list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_checked, list) {

    /**
     * The default of 0 highlights the first row until setCheckedPosition is called.
     */
    var position = 0

    fun setCheckedPosition(position: Int) {
        // Rebinding every row both clears the old highlight and draws the new one.
        this.position = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        val textView = helper.getView<TextView>(R.id.tv)
        if (item == null) {
            return
        }
        if (helper.adapterPosition == position) {
            textView.textColor = mContext.resources.getColor(R.color.white)
            textView.setBackground(mContext.resources.getDrawable(R.drawable.bg_radius15_text_checked))
        } else {
            textView.textColor = mContext.resources.getColor(R.color.text_check)
            textView.setBackground(mContext.resources.getDrawable(R.drawable.bg_radius15_text_unchecked))
        }
        helper.setText(R.id.tv, item)
    }
}
