/*
 * Binds FriendsNew entries into item_friend rows with the friend's name and avatar.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.FriendsNew
import com.dranenia.utils.GlideUtils

class FriendsAdapter(
        list: List<FriendsNew>?) : BaseQuickAdapter<FriendsNew, BaseViewHolder>(R.layout.item_friend, list) {

    override fun convert(helper: BaseViewHolder, item: FriendsNew?) {

        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        if (item == null) {
            return
        }
        // Taps on iv_chat and one other view are only registered here; the item-child click
        // listener set on this adapter decides what they do.
        helper.addOnClickListener(R.id.iv_chat)
                .addOnClickListener(2131231358)
                .setText(R.id.tv_username, item.friendUserName)
        GlideUtils.loadImage(mContext, item.friendIconUrl, ivHead)
    }
}
