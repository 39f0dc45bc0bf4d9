/*
 * Binds FriendsNew entries into item_letter_friend cells showing avatar and name, with a check
 * mark shown only when isCheck is true.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.FriendsNew
import com.dranenia.utils.GlideUtils

class FriendLetterAdapter(list: ArrayList<FriendsNew>?) : BaseQuickAdapter<FriendsNew, BaseViewHolder>(R.layout.item_letter_friend, list) {
    override fun convert(helper: BaseViewHolder, item: FriendsNew?) {
        val ivHead = helper.getView<ImageView>(R.id.iv)
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        if (item == null) {
            return
        }
        // the item at position 10 is shown as a "more" entry
        if (helper.adapterPosition == 10) {
            // This cell ignores the item's name, icon and isCheck; position 10 is the eleventh
            // cell.
            GlideUtils.loadImage(mContext, R.mipmap.more_gray149, ivHead)
            helper.setText(2131231975, "更多")
            ivCheck.visibility = View.GONE
        } else {
            GlideUtils.loadImage(mContext, item.friendIconUrl, ivHead)
            helper.setText(2131231975, item.friendUserName)
            // Visibility is set in both branches so a recycled cell does not keep another friend's
            // mark.
            if (item.isCheck) {
                ivCheck.visibility = View.VISIBLE
            } else {
                ivCheck.visibility = View.GONE
            }
        }
    }
}
