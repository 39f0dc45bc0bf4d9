/*
 * Binds FansNew followers into item_fans rows with nickname, createTime, avatar and a tv_focus
 * button whose look depends on item.type.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.FansNew
import com.dranenia.utils.GlideUtils

class FansAdapter(
  list: List<FansNew>?) : BaseQuickAdapter<FansNew, BaseViewHolder>(R.layout.item_fans, list) {

    override fun convert(helper: BaseViewHolder, item: FansNew?) {

        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val tvHandle = helper.getView<TextView>(R.id.tv_focus)

        if (item == null) {
            return
        }
        // Taps on tv_focus and one other view go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_focus)
                .addOnClickListener(2131232081)
                .setText(R.id.tv_username, item.userNickname)
                .setText(R.id.tv_focus_time, item.createTime)
        // type 1 gives the green "关注" button; any other value gives the deep gray "互相关注" one. Both
        // branches set background and text, so a recycled row never keeps its old state.
        when (item.type) {
            1 -> {
                tvHandle.background = mContext.getDrawable(R.drawable.bg_radius5_green)
                tvHandle.text = "关注"
            }
            else -> {
                tvHandle.background = mContext.getDrawable(R.drawable.bg_radius5_gray_deep)
                tvHandle.text = "互相关注"
            }
        }

        GlideUtils.loadImage(mContext, item.userIcon, ivHead)
    }
}
