/*
 * Binds one reply per item_comment_second row: text, author, formatted time, like count and
 * avatar. Like taps are only registered here; CommentAdapter attaches the listener that toggles
 * them through addZan.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Comment
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.NumberUtils

class CommentSecondAdapter(list: List<Comment>?) : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment_second, list) {
    var list: ArrayList<Comment> = ArrayList()

    override fun convert(helper: BaseViewHolder?, item: Comment?) {
        val ivHead = helper!!.getView<ImageView>(R.id.iv_head)
        val tvLikeStatus = helper.getView<TextView>(R.id.tv_like_status)
        if (item == null) {
            return
        }
        // tv_time is set twice in this chain; the later DateUtils.dateFormat value is the one
        // shown.
        helper.setText(2131232066, item.content)
                .setText(R.id.tv_username, item.userName)
                .setText(R.id.tv_time, item.createTime)
                .setText(R.id.tv_like_status, NumberUtils.toWan(item.fabulousNum))
                .setText(R.id.tv_time, DateUtils.dateFormat(item.createTime))
                .addOnClickListener(R.id.tv_like_status)
        GlideUtils.loadImage(mContext, item.userImage, ivHead)
        // zan is unwrapped with !!, so each reply needs a non-null zan; true gives the green icon,
        // false the gray one.
        if (item.zan!!) {
            tvLikeStatus.setCompoundDrawablesWithIntrinsicBounds(null, mContext.resources.getDrawable(R.mipmap.zan_green), null, null)
        } else {
            tvLikeStatus.setCompoundDrawablesWithIntrinsicBounds(null, mContext.resources.getDrawable(R.mipmap.zan_gray), null, null)
        }
    }
}
