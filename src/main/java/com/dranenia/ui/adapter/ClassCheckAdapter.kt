/*
 * Shows each LabelBean's categoryname as a selectable chip. isCheck chooses between white text on
 * the checked background and text_check color on the unchecked background.
 */
package com.dranenia.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.LabelBean

class ClassCheckAdapter(list: List<LabelBean>?) : BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_class, list) {
    override fun convert(helper: BaseViewHolder, item: LabelBean?) {
        val tv = helper.getView<TextView>(R.id.tv)

        if (item != null) {
            // Both branches set the color and the background, so a reused view never keeps the
            // previous label's state. A changed isCheck shows only after this row is bound again.
            if (item.isCheck) {
                tv.setTextColor(mContext.resources.getColor(R.color.white))
                tv.background = mContext.resources.getDrawable(R.drawable.bg_radius15_text_checked)
            } else {
                tv.setTextColor(mContext.resources.getColor(R.color.text_check))
                tv.background = mContext.resources.getDrawable(R.drawable.bg_radius15_text_unchecked)
            }

            helper.setText(R.id.tv, item.categoryname)
        }
    }
}
