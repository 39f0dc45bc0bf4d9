/*
 * Lists avatar URL strings for invitations, loading each into iv_avatar with GlideUtils.loadImage.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.utils.GlideUtils

class InvitationAdapter(list: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_invitation, list) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val iv_avatar = helper.getView<ImageView>(R.id.iv_avatar)
        val v_news_tag = helper.getView<View>(R.id.v_news_tag)
        item?.run {
            // Registers tv_invite so its clicks reach the adapter's child-click listener, which
            // receives the row position.
            helper.addOnClickListener(R.id.tv_invite)
            GlideUtils.loadImage(mContext, this, iv_avatar)
        }
    }
}
