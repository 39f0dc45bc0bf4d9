/*
 * Binds Video items into item_home_video rows: content becomes the title, follownum is shown as
 * NumberUtils.toWan formats it, imageurl loads into iv via loadImage1 and userimage into the
 * avatar via loadImage3.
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
class HomeVideoAdapter(list: List<Video>) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_home_video, list) {
    override fun convert(holder: BaseViewHolder, item: Video?) {
        val iv = holder.getView<ImageView>(R.id.iv)
        val iv1 = holder.getView<ImageView>(R.id.iv_avatar)

        item?.run {
            // setText returns the holder, which is what lets the two text writes chain.
            holder.setText(R.id.tv_live_name, content)
                .setText(R.id.tv_video_like_count, NumberUtils.toWan(follownum))
            GlideUtils.loadImage1(mContext, imageurl, iv)
            GlideUtils.loadImage3(mContext, userimage, iv1)
        }
    }
}
