/*
 * Lists users in item_recommend_focus rows with a nickname, user id, avatar and a follow button
 * whose look depends on the user's type. Taps on the button reach the host as tv_focus child
 * clicks.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.FansNew
import com.dranenia.utils.GlideUtils

class RecommendFocusAdapter(list: MutableList<FansNew>) : BaseQuickAdapter<FansNew, BaseViewHolder>(R.layout.item_recommend_focus, list) {
    override fun convert(helper: BaseViewHolder, item: FansNew?) {
        val iv = helper.getView<ImageView>(R.id.iv_head)
        val tvFocus = helper.getView<TextView>(R.id.tv_focus)
        item?.run {
            helper.addOnClickListener(R.id.tv_focus)
                    .setText(R.id.tv_name, userNickname)
                    .setText(R.id.tv_content, userId)
            // A type of 0 gets the green "关注" style. Any other value, such as 1, gets the
            // deep-gray "已关注" style. Both branches set the background and the text, so a recycled
            // row never keeps the other state.
            if (type == 0) {
                tvFocus.setBackground(mContext.getDrawable(R.drawable.bg_radius5_green))
                tvFocus.setText("关注")
            } else {
                tvFocus.setBackground(mContext.getDrawable(R.drawable.bg_radius5_gray_deep))
                tvFocus.setText("已关注")
            }
            GlideUtils.loadImage(mContext, userIcon, iv)
        }
    }
}
