/*
 * Lists searched users with avatar, name, id, fan count and a follow button whose text and colours
 * follow followStatus. Taps on the button go to the adapter's child-click listener.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.SearchUser
import com.dranenia.utils.GlideUtils

class UserAdapter(data: List<SearchUser>?) : BaseQuickAdapter<SearchUser, BaseViewHolder>(
    R.layout.item_user,
    data
) {
    /**
     * Starts empty and convert never reads it; rows come from the constructor's data.
     */
    var list: ArrayList<SearchUser>

    init {
        list = ArrayList()
    }

    override fun convert(helper: BaseViewHolder, item: SearchUser?) {
        val iv = helper.getView<ImageView>(R.id.iv_head)
        val tv = helper.getView<TextView>(R.id.tv_focus)
        item?.let {
            helper.addOnClickListener(R.id.tv_focus)
                .setText(R.id.tv_main_nick_name, it.name)
                .setText(R.id.tv_id, "家乡号: " + it.id)
                .setText(R.id.tv_fs, "粉丝: " + it.fansnum)
            GlideUtils.loadImage(mContext, it.imageurl, iv)

            // Only followStatus 1 gets the gray 取消关注 style, and any other value shows the green 关注
            // button. Both branches set text, background and colour, so a recycled row never mixes
            // the two styles.
            if (it.followStatus == 1) {//已关注
                tv.text = "取消关注"
                tv.background = mContext.resources.getDrawable(R.drawable.bg_focus_gray, null)
                tv.setTextColor(mContext.resources.getColor(R.color.text_gray))
            } else {//未关注
                tv.text = "关注"
                tv.background = mContext.resources.getDrawable(R.drawable.bg_focus_green)
                tv.setTextColor(mContext.resources.getColor(R.color.common_color))
            }
        }
    }

}
