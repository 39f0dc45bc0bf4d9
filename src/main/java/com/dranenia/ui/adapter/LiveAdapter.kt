/*
 * Binds each Video to a full-row item showing the cover, the author avatar, a music label, like,
 * comment and forward counts, and the follow and like states. Every interactive view, from the
 * avatar to likeview, is registered as a child click target, so taps go to the host's child-click
 * listener along with the row position. The same userimage is loaded into both the avatar and the
 * music badge.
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

class LiveAdapter(list: List<Video>) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_video, list) {

    override fun convert(holder: BaseViewHolder, item: Video?) {
        // Registration happens before the null check, so even a row with a null item reports taps
        // on these views.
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
        val iv_cover = holder.getView<ImageView>(R.id.iv_cover)
        val tv_like = holder.getView<TextView>(R.id.tv_like)
        val tv_comment = holder.getView<TextView>(R.id.tv_comment)
        val tv_trans = holder.getView<TextView>(R.id.tv_trans)
        val iv_music_head = holder.getView<ImageView>(R.id.iv_music_head)
        val iv_head = holder.getView<ImageView>(R.id.iv_head)
        val iv_add_focus = holder.getView<ImageView>(R.id.iv_add_focus)

        // With a null item nothing below runs, so a recycled row keeps the images, text and states
        // from its previous binding.
        if(item!=null){

            // These AnimUtils calls run on every bind, including rebinds of the same row.
            AnimUtils.rotate(ll_music)
            AnimUtils.setTextMarquee(tv_music)

            GlideUtils.loadImage(mContext, item.userimage, iv_music_head)

            GlideUtils.loadImage(mContext, item.userimage, iv_head)

            GlideUtils.loadImage(mContext,  item.imageurl, iv_cover)


            // All three counts go through NumberUtils.toWan rather than a plain toString.
            tv_like.text=NumberUtils.toWan( item.follownum)

            tv_comment.text= NumberUtils.toWan( item.commentnum)

            tv_trans.text= NumberUtils.toWan( item.forwardnum)


            holder.setText(R.id.tv_author,  item.username)
                    .setText(R.id.tv_content,  item.content)

            // An empty or null music name clears tv_music.
            if(!TextUtils.isEmpty( item.musicname)) {
                tv_music.text =item.musicname
            }else{
                tv_music.text = ""
            }

            // A followfans of 0 shows the add-follow button; any other value hides it with GONE,
            // so it takes no space.
            if(item.followfans==0){
                iv_add_focus.visibility= View.VISIBLE
            }else{
                iv_add_focus.visibility= View.GONE
            }

            // A favorite of 0 selects the red like icon and any other value selects the white one,
            // drawn above the count text.
            if ( item.favorite==0){
                tv_like.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.mipmap.like_red120), null, null)
            }else{
                tv_like.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.mipmap.like_white120), null, null)
            }

        }

    }

}
