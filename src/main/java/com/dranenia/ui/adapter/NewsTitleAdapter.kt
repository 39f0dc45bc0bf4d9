/*
 * Fills each item_news_title row with an ImageTextRed's title and icon, and shows a count badge
 * only when the count is positive.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.ImageTextRed
import com.dranenia.utils.GlideUtils

class NewsTitleAdapter(list: MutableList<ImageTextRed>) : BaseQuickAdapter<ImageTextRed, BaseViewHolder>(R.layout.item_news_title, list) {
    override fun convert(helper: BaseViewHolder, item: ImageTextRed?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        val dot = helper.getView<TextView>(R.id.tv_news_count)
        item?.run {
            helper.setText(R.id.tv_title, text)
            GlideUtils.loadImage(mContext, img, iv)
            // Both branches set visibility because holders are recycled: a count of 3 shows "3",
            // while 0 or a negative count hides the badge with GONE, so it takes no space.
            if (count > 0) {
                dot.visibility = View.VISIBLE
                dot.setText(count.toString())
            } else {
                dot.visibility = View.GONE
            }
        }
    }
}
