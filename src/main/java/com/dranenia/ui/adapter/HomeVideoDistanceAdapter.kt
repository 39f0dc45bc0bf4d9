/*
 * Uses the same item_home_video layout and image loading as HomeVideoAdapter, but never sets
 * tv_live_name, so that view keeps whatever the layout gives it; only the like count and the two
 * images change per Video.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Video
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.NumberUtils

/**
 * 首页 视频列表Adapter
 */
class HomeVideoDistanceAdapter(list: List<Video>) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_home_video, list) {
    override fun convert(holder: BaseViewHolder, item: Video?) {
        val iv = holder.getView<ImageView>(R.id.iv)
        val iv1 = holder.getView<ImageView>(R.id.iv_avatar)

        item?.run {
            holder.setText(R.id.tv_video_like_count, NumberUtils.toWan(follownum))
            GlideUtils.loadImage1(mContext, imageurl, iv)
            GlideUtils.loadImage3(mContext, userimage, iv1)
        }
    }
}
