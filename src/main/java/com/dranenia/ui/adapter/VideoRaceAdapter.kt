/*
 * Shows race videos with caption, uploader avatar, cover and a playing icon, and sends taps on
 * tv_invate_friend to the adapter's child-click listener.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Video
import com.dranenia.utils.GlideUtils
import com.dranenia.widget.VoisePlayingIcon

class VideoRaceAdapter(data: List<Video>) : BaseQuickAdapter<Video, BaseViewHolder>(
    R.layout.item_video_race,
    data
) {
    override fun convert(holder: BaseViewHolder, item: Video?) {
        val iv_head = holder.getView<ImageView>(R.id.iv_head)
        val iv = holder.getView<ImageView>(R.id.iv_video)
        val iv_living = holder.getView<VoisePlayingIcon>(R.id.iv_living)

        item?.let {
            holder.setText(R.id.tv_live_name, it.content)
                .addOnClickListener(R.id.tv_invate_friend)
            GlideUtils.loadImage3(mContext, it.userimage, iv_head)
            GlideUtils.loadImage2(mContext, it.imageurl, iv)
            // The playing icon is started for every non-null row, not for one chosen row.
            iv_living.start()
        }
    }


}
