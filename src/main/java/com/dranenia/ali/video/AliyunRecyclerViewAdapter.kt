/*
 * Binds each Video to a short-video list item. It registers the tappable child views, loads the
 * cover and avatars, starts the music rotation and marquee, and fills in the counts and the follow
 * and like state. Taps on the registered views reach whatever item-child click listener the owner
 * of this BaseQuickAdapter sets.
 */
package com.dranenia.ali.video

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
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.NumberUtils

class AliyunRecyclerViewAdapter(list: List<Video>) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.layout_list_player_recyclerview_item, list) {
    override fun convert(holder: BaseViewHolder?, item: Video?) {
        if (holder != null) {
            // Registering these ids makes BaseQuickAdapter report taps on them through its
            // item-child click listener, along with the item's position.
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
            val img_thumb = holder.getView<ImageView>(R.id.img_thumb)
            val tv_like = holder.getView<TextView>(R.id.tv_like)
            val tv_comment = holder.getView<TextView>(R.id.tv_comment)
            val tv_trans = holder.getView<TextView>(R.id.tv_trans)
            val iv_music_head = holder.getView<ImageView>(R.id.iv_music_head)
            val iv_head = holder.getView<ImageView>(R.id.iv_head)
            val iv_add_focus = holder.getView<ImageView>(R.id.iv_add_focus)
            // A null item leaves the recycled views showing whatever they held before.
            if (item != null) {
                // With no image URL, the cover is taken from the video URL through
                // ImageUtils.loadCover. Otherwise the image URL is loaded directly.
                if (TextUtils.isEmpty(item.imageurl)) {
                    ImageUtils.loadCover(mContext, 1, item.videourl, img_thumb)
                } else {
                    GlideUtils.loadImage(mContext, item.imageurl, img_thumb)
                }
                AnimUtils.rotate(ll_music)
                AnimUtils.setTextMarquee(tv_music)
                GlideUtils.loadImage3(mContext, item.userimage, iv_music_head)
                GlideUtils.loadImage3(mContext, item.userimage, iv_head)
                if (!TextUtils.isEmpty(item.imageurl)) {
                    GlideUtils.loadImage1NoBg(mContext, item.imageurl, img_thumb)
                }
                // NumberUtils.toWan formats the like, comment and forward counts for display.
                tv_like.setText(NumberUtils.toWan(item.follownum))
                tv_comment.setText(NumberUtils.toWan(item.commentnum))
                tv_trans.setText(NumberUtils.toWan(item.forwardnum))
                holder.setText(R.id.tv_author, item.username)
                        .setText(R.id.tv_content, item.content)
                // Set to an empty string when there is no music name, so a recycled view does not
                // keep the previous item's name.
                if (!TextUtils.isEmpty(item.musicname)) {
                    tv_music.text = item.musicname
                } else {
                    tv_music.text = ""
                }
                // A followfans value of 0 shows the follow button; any other value hides it.
                if (item.followfans == 0) {
                    iv_add_focus.visibility = View.VISIBLE
                } else {
                    iv_add_focus.visibility = View.GONE
                }
                // A favorite value of 0 selects the red like icon and any other value selects the
                // white one; either icon is drawn above the count.
                if (item.favorite == 0) {
                    tv_like.setCompoundDrawablesWithIntrinsicBounds(null, mContext!!.resources.getDrawable(R.mipmap.like_red120), null, null)
                } else {
                    tv_like.setCompoundDrawablesWithIntrinsicBounds(null, mContext.resources.getDrawable(R.mipmap.like_white120), null, null)
                }
            }
        }
    }
}
