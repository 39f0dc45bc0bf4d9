/*
 * Shows at most eleven friends as avatar tiles, with a check mark on selected ones and the
 * eleventh slot drawn as a "更多" tile. The constructor trims the caller's list in place, so the
 * caller sees the shorter list too.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.FriendsNew
import com.dranenia.utils.GlideUtils

class TransFriendAdapter(data: ArrayList<FriendsNew>?) : BaseQuickAdapter<FriendsNew, BaseViewHolder>(
    R.layout.item_trans_friend,
    data
) {
    init {
        data?.let {
            if (data.size > 11) {
                // subList is a view on data, so the first eleven are copied out before clear();
                // for example, 15 friends become 11.
                val newList = ArrayList<FriendsNew>()
                newList.addAll(data.subList(0, 11))
                data.clear()
                data.addAll(newList)
            }
        }

    }

    override fun convert(helper: BaseViewHolder, item: FriendsNew?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        val iv_check = helper.getView<ImageView>(R.id.iv_check)
        item?.let {
            // Position 10 always shows the more icon with no check, whatever friend it holds.
            // Other rows set the check's visibility in both branches, so a recycled row drops a
            // stale mark.
            if (helper.adapterPosition == 10) {
                GlideUtils.loadImage(mContext, R.mipmap.more_gray149, iv)
                helper.setText(R.id.tv_nick_name, "更多")
                iv_check.visibility = View.GONE
            } else {
                GlideUtils.loadImage(mContext, it.friendIconUrl, iv)
                helper.setText(R.id.tv_nick_name, it.friendUserName)
                if (it.isCheck) {
                    iv_check.visibility = View.VISIBLE
                } else {
                    iv_check.visibility = View.GONE
                }
            }
        }
    }

}
