/*
 * Renders logistics tracking entries as a vertical timeline in which row 0 is highlighted in black
 * text. The row icons depend on a state that callers set through setStateValue before binding.
 */
package com.dranenia.ui.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.LogisItem

class LogisAdapter(list: List<LogisItem>) :
        BaseQuickAdapter<LogisItem, BaseViewHolder>(R.layout.item_logis, list) {
    /**
     * Kept from the constructor and used only to find the last row, whose bottom connector is
     * hidden.
     */
    var list: List<LogisItem>? = list
    var state = 0
    fun setStateValue(state: Int) {
        this.state = state
    }

    override fun convert(holder: BaseViewHolder?, item: LogisItem?) {

        val ivFlag = holder!!.getView<ImageView>(R.id.iv_flag)
        val vTop = holder.getView<View>(R.id.v_top)
        val vBottom = holder.getView<View>(R.id.v_bottom)
        val tvTitle = holder.getView<TextView>(R.id.tv_main)
        // The original text colors are cached in the tag on first bind, and every bind restores
        // them, so a recycled row 0 does not leave black text on other rows.
        if (tvTitle.tag == null) {
            tvTitle.tag = tvTitle.textColors
        }

        if (item != null) {
            vTop.visibility = if (holder.adapterPosition == 0) View.GONE else View.VISIBLE
            vBottom.visibility = if (list != null && holder.adapterPosition == list!!.size - 1) View.GONE else View.VISIBLE
            tvTitle.setTextColor(tvTitle.tag as ColorStateList)

            // With state 3, row 0 gets the end icon and row 1 the sign icon; otherwise row 0 gets
            // the sign icon. All other rows get the default icon.
            if (state == 3) {
                when (holder.adapterPosition) {
                    0 -> {
                        ivFlag.setImageResource(R.mipmap.logis_end)
                        tvTitle.setTextColor(mContext.resources.getColor(R.color.text_black))
                    }
                    1 -> {
                        ivFlag.setImageResource(R.mipmap.logis_sign)
                    }
                    else -> ivFlag.setImageResource(R.mipmap.logis_default)
                }
            } else {
                if (holder.adapterPosition == 0) {
                    tvTitle.setTextColor(mContext.resources.getColor(R.color.text_black))
                    ivFlag.setImageResource(R.mipmap.logis_sign)
                } else {
                    ivFlag.setImageResource(R.mipmap.logis_default)
                }
            }

            holder.setText(R.id.tv_time, item.time).setText(R.id.tv_main, item.context)
        }
    }


}
