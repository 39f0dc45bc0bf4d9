/*
 * Lists selectable music tracks with cover, name, duration and singer, and shows an animated
 * sound-wave icon on the one row marked as playing. The host calls setPlayingPosition, which
 * redraws every row so the icon moves; taps on tv_use go to the child-click listener.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Music
import com.dranenia.utils.GlideUtils
import com.dranenia.widget.VoisePlayingIcon

/**
 * 视频音乐选择适配器
 */
class VideoMusicAdapter(data: List<Music>) : BaseQuickAdapter<Music, BaseViewHolder>(
    R.layout.item_video_music,
    data
) {
    /**
     * -1 matches no adapter position, so no row shows the icon until a position is set.
     */
    var position: Int = -1 //正在播放的音乐

    fun setPlayingPosition(position: Int) {
        this.position = position
        notifyDataSetChanged()
    }


    override fun convert(helper: BaseViewHolder, item: Music?) {
        val iv = helper.getView<ImageView>(R.id.iv_head)
        val ll: VoisePlayingIcon = helper.getView<VoisePlayingIcon>(R.id.playing) //音浪

        item?.let {
            helper.setText(R.id.tv_music_name, it.name)
                .setText(R.id.tv_music_length, it.duration)
                .setText(R.id.tv_author, it.singer)
                .addOnClickListener(R.id.tv_use)


            GlideUtils.loadImage(mContext, it.imageurl, iv)
            if (position == helper.adapterPosition) {
                ll.visibility = View.VISIBLE
                // start() runs on every bind of the playing row, while other rows are only hidden,
                // not stopped.
                ll.start()
            } else {
                ll.visibility = View.GONE
            }
        }

    }

}
