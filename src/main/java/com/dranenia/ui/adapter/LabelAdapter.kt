/*
 * Shows string labels as text and adds a left-side icon for the two fixed labels it recognizes.
 */
package com.dranenia.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R

/**
 * 标签Adapter
 */
class LabelAdapter(list: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_label, list) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val tv = helper.getView<TextView>(R.id.tv)
        item?.run {
            tv.text = this
            // The matches are exact and case-sensitive through equals. Any other label clears all
            // four compound drawables, which a recycled TextView needs so it does not keep an icon
            // from an earlier label.
            when {
                this.equals("男") -> {
                    tv.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.mipmap.sex_man), null, null, null)
                }
                this.equals("女") -> {
                    tv.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.mipmap.sex_woman), null, null, null)
                }
                else -> {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
    }
}
