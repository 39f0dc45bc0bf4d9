/*
 * Binds each ChatBean of a private chat to one row layout that holds both a sender-side container
 * (cl_myself) and a receiver-side container (cl_other). convert uses isSelf to show one container
 * and hide the other. It then styles that side's text bubble and loads its avatar through
 * GlideUtils. Next, chatType decides whether the plain text view or the media views are shown, and
 * the media views are filled from the item's video, live or life sub-object. Avatar and
 * media-background taps are registered as child clicks, so the host handles them through the
 * adapter's item-child-click listener and tells them apart by view id.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.ChatBean
import com.dranenia.bean.ChatType
import com.dranenia.utils.GlideUtils

/**
 * 私聊
 */
class ChatIMAdapter(list: List<ChatBean>) : BaseQuickAdapter<ChatBean, BaseViewHolder>(R.layout.item_chat_im,list) {
    /**
     * The same holder can be rebound to a different item, so each chatType branch sets the
     * visibility of all five toggled views (text, media group, living label, play icon, author
     * content) instead of trusting the layout defaults.
     */
    override fun convert(helper: BaseViewHolder, item: ChatBean?) {
        // The time label is outside both side containers, so it shows for either sender.
        val tv_time = helper.getView<TextView>(R.id.tv_time)

        //自己
        val cl_myself = helper.getView<ConstraintLayout>(R.id.cl_myself)
        val tv_myself_text = helper.getView<TextView>(R.id.tv_myself_text)
        val iv_myself_head = helper.getView<ImageView>(R.id.iv_myself_head)
        val tv_myself_author_content = helper.getView<TextView>(R.id.tv_myself_author_content)
        //双人视频，播放暂停
        val iv_myself_play_pause = helper.getView<ImageView>(R.id.iv_myself_play_pause)
        //直播，正在直播
        val tv_myself_living = helper.getView<TextView>(R.id.tv_myself_living)
        // A ConstraintLayout Group applies its visibility to every view it references, so one call
        // shows or hides that side's media block together.
        val group_myself_media = helper.getView<Group>(R.id.group_myself_media)
        val iv_myself_media_bg = helper.getView<ImageView>(R.id.iv_myself_media_bg)
        val tv_myself_author_name = helper.getView<TextView>(R.id.tv_myself_author_name)


        //对方
        val cl_other = helper.getView<ConstraintLayout>(R.id.cl_other)
        //消息
        val tv_other_text = helper.getView<TextView>(R.id.tv_other_text)
        val iv_other_head = helper.getView<ImageView>(R.id.iv_other_head)
        val tv_other_author_content = helper.getView<TextView>(R.id.tv_other_author_content)
        //双人视频，播放暂停
        val iv_other_play_pause = helper.getView<ImageView>(R.id.iv_other_play_pause)
        //直播，正在直播
        val tv_other_living = helper.getView<TextView>(R.id.tv_other_living)
        val group_other_media = helper.getView<Group>(R.id.group_other_media)
        val iv_other_media_bg = helper.getView<ImageView>(R.id.iv_other_media_bg)
        val tv_other_author_name = helper.getView<TextView>(R.id.tv_other_author_name)

        // These four ids are reported as child clicks. Avatar and media background exist on both
        // sides, so the callback's view id also tells which sender was tapped.
        helper.addOnClickListener(R.id.iv_myself_head)
        helper.addOnClickListener(R.id.iv_other_head)
        helper.addOnClickListener(R.id.iv_myself_media_bg)
        helper.addOnClickListener(R.id.iv_other_media_bg)

        // For a null item only the click registration above runs, and no view content changes.
        if (item != null) {
            tv_time.text = item.time

            // isSelf is compared with true and false explicitly because it is a nullable Boolean.
            // A null value matches neither branch, so both containers keep their current
            // visibility.
            if (item.isSelf == true){
                cl_myself.visibility = View.VISIBLE
                cl_other.visibility = View.GONE
                //自己发的消息为绿色
                tv_myself_text.background = mContext.resources.getDrawable(R.drawable.bg_radius5_green)
                tv_myself_text.setTextColor(mContext.resources.getColor(R.color.white))
                //头像
                GlideUtils.loadImage(mContext,item.faceUrl,iv_myself_head)
                when(item.chatType){
                    ChatType.ChatText ->{//文本
                        tv_myself_text.visibility = View.VISIBLE
                        tv_myself_text.text = item.chatText
                        group_myself_media.visibility = View.GONE
                        tv_myself_living.visibility = View.GONE
                        iv_myself_play_pause.visibility = View.GONE
                        tv_myself_author_content.visibility = View.GONE

                    }
                    // For a ChatVideo item the text view is hidden. The media group, the play icon
                    // and the author content are shown, and the living label stays hidden.
                    ChatType.ChatVideo ->{//双人视频
                        tv_myself_text.visibility = View.GONE
                        group_myself_media.visibility = View.VISIBLE
                        tv_myself_living.visibility = View.GONE
                        iv_myself_play_pause.visibility = View.VISIBLE
                        tv_myself_author_content.visibility = View.VISIBLE


                        // The safe calls pass null when video is absent. TextView treats a null
                        // text as empty, so the name and content labels then show blank.
                        GlideUtils.loadImage(mContext,item.video?.imageurl,iv_myself_media_bg)
                        tv_myself_author_name.text = item.video?.username
                        tv_myself_author_content.text = item.video?.content

                    }
                    // Live shows the living label but neither the play icon nor the content line.
                    // Only the cover image and the username are filled in.
                    ChatType.ChatLive ->{//直播
                        tv_myself_text.visibility = View.GONE
                        group_myself_media.visibility = View.VISIBLE
                        tv_myself_living.visibility = View.VISIBLE
                        iv_myself_play_pause.visibility = View.GONE
                        tv_myself_author_content.visibility = View.GONE

                        GlideUtils.loadImage(mContext,item.live?.imageurl,iv_myself_media_bg)
                        tv_myself_author_name.text = item.live?.username

                    }
                    // Life uses the same visibility as live, but it takes the cover from
                    // life.userimage instead of an imageurl field.
                    ChatType.ChatLife ->{
                        tv_myself_text.visibility = View.GONE
                        group_myself_media.visibility = View.VISIBLE
                        tv_myself_living.visibility = View.VISIBLE
                        iv_myself_play_pause.visibility = View.GONE
                        tv_myself_author_content.visibility = View.GONE

                        GlideUtils.loadImage(mContext,item.life?.userimage,iv_myself_media_bg)
                        tv_myself_author_name.text = item.life?.username
                    }

                    // With a null chatType no view on this side is touched.
                    null -> {}
                }

            }else if (item.isSelf == false){
                cl_myself.visibility = View.GONE
                cl_other.visibility = View.VISIBLE
                //对方发的消息为白色
                tv_other_text.background = mContext.resources.getDrawable(R.drawable.bg_radius5_white)
                tv_other_text.setTextColor(mContext.resources.getColor(R.color.text_black))
                //头像
                GlideUtils.loadImage(mContext,item.faceUrl,iv_other_head)
                when(item.chatType){
                    ChatType.ChatText ->{//文本
                        tv_other_text.visibility = View.VISIBLE
                        tv_other_text.text = item.chatText
                        group_other_media.visibility = View.GONE
                        tv_other_living.visibility = View.GONE
                        iv_other_play_pause.visibility = View.GONE
                        tv_other_author_content.visibility = View.GONE

                    }
                    ChatType.ChatVideo ->{//双人视频
                        tv_other_text.visibility = View.GONE
                        group_other_media.visibility = View.VISIBLE
                        tv_other_living.visibility = View.GONE
                        iv_other_play_pause.visibility = View.VISIBLE
                        tv_other_author_content.visibility = View.VISIBLE


                        // Same handling as the sender's video case: a missing video gives a null
                        // cover and blank labels.
                        GlideUtils.loadImage(mContext,item.video?.imageurl,iv_other_media_bg)
                        tv_other_author_name.text = item.video?.username
                        tv_other_author_content.text = item.video?.content

                    }
                    ChatType.ChatLife ->{
                        tv_other_text.visibility = View.GONE
                        group_other_media.visibility = View.VISIBLE
                        tv_other_living.visibility = View.VISIBLE
                        iv_other_play_pause.visibility = View.GONE
                        tv_other_author_content.visibility = View.GONE

                        // As on the sender side, life fills the cover from userimage while live
                        // and video use imageurl.
                        GlideUtils.loadImage(mContext,item.life?.userimage,iv_other_media_bg)
                        tv_other_author_name.text = item.life?.username
                    }
                    ChatType.ChatLive ->{//直播
                        tv_other_text.visibility = View.GONE
                        group_other_media.visibility = View.VISIBLE
                        tv_other_living.visibility = View.VISIBLE
                        iv_other_play_pause.visibility = View.GONE
                        tv_other_author_content.visibility = View.GONE

                        GlideUtils.loadImage(mContext,item.live?.imageurl,iv_other_media_bg)
                        tv_other_author_name.text = item.live?.username
                    }

                    null -> {}
                }

            }
        }
    }
}
