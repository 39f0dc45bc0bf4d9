/*
 * Binds a feed video to a full item_video page: cover, uploader avatar, like, comment and forward
 * counts, caption, music strip, follow button and like icon. Ten child views are registered for
 * clicks, which go to the adapter's child-click listener. The music strip's rotation and marquee
 * are started again on each bind.
 */
package com.dranenia.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Video
import com.dranenia.utils.AnimUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.NumberUtils

class VideoAdapter(data: List<Video>) : BaseQuickAdapter<Video, BaseViewHolder>(
    R.layout.item_video,
    data
) {

    override fun convert(holder: BaseViewHolder, item: Video?) {
        // These are registered before the null check, so even a null item leaves the page
        // clickable.
        holder.addOnClickListener(R.id.iv_head)
            .addOnClickListener(R.id.iv_add_focus)
            .addOnClickListener(R.id.tv_like)
            .addOnClickListener(R.id.tv_comment)
            .addOnClickListener(R.id.tv_trans)
            .addOnClickListener(R.id.tv_author)
            .addOnClickListener(R.id.tv_content)
            .addOnClickListener(R.id.tv_music)
            .addOnClickListener(R.id.ll_music)
            .addOnClickListener(R.id.likeview)
        val ll_music = holder.getView<LinearLayout>(R.id.ll_music)
        val tv_music = holder.getView<TextView>(R.id.tv_music)
        val iv = holder.getView<ImageView>(R.id.iv)
        val tv_like = holder.getView<TextView>(R.id.tv_like)
        val tv_comment = holder.getView<TextView>(R.id.tv_comment)
        val tv_trans = holder.getView<TextView>(R.id.tv_trans)
        val tv_tag = holder.getView<TextView>(R.id.tv_tag)
        val iv_music_head = holder.getView<ImageView>(R.id.iv_music_head)
        val iv_head = holder.getView<ImageView>(R.id.iv_head)
        val iv_add_focus = holder.getView<ImageView>(R.id.iv_add_focus)
        // When item is null, only the listeners are set, and a recycled page keeps the previous
        // video's content.
        item?.let {
            AnimUtils.rotate(ll_music)
            AnimUtils.setTextMarquee(tv_music)
            // The uploader's image fills both the music disc and the avatar.
            GlideUtils.loadImage(mContext, it.userimage, iv_music_head)
            GlideUtils.loadImage(mContext, it.userimage, iv_head)
            GlideUtils.loadImage(mContext, it.imageurl, iv)
            tv_like.text = NumberUtils.toWan(it.follownum)
            tv_comment.text = NumberUtils.toWan(it.commentnum)
            tv_trans.text = NumberUtils.toWan(it.forwardnum)
            holder.setText(R.id.tv_author, it.username)
                .setText(R.id.tv_content, it.content)
            // An empty music name clears the marquee text.
            if (!TextUtils.isEmpty(item.musicname)) {
                tv_music.text = it.musicname
            } else {
                tv_music.text = ""
            }

            // followfans 0 shows the add-follow button and any other value hides it. Visibility is
            // set in both branches, so a recycled page doesn't inherit it.
            if (it.followfans == 0) {
                iv_add_focus.visibility = View.VISIBLE
            } else {
                iv_add_focus.visibility = View.GONE
            }
            // favorite 0 puts like_red120 above the like count, and any other value puts
            // like_white120 there. The drawable is set either way, so a reused page drops the old
            // state.
            if (it.favorite == 0) {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    mContext.resources.getDrawable(R.mipmap.like_red120),
                    null,
                    null
                )
            } else {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    mContext.resources.getDrawable(R.mipmap.like_white120),
                    null,
                    null
                )
            }
        }
    }


}
