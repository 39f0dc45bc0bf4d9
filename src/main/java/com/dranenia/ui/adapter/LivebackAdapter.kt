/*
 * Binds each Video to a replay row with its content in tv_time, the audience count as plain digits
 * and the cover image. A null item leaves the row unchanged.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Video
import com.dranenia.utils.GlideUtils

class LivebackAdapter (list: MutableList<Video>) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_liveback, list) {

    override fun convert(holder: BaseViewHolder, item: Video?) {
        val jzvd=holder.getView<ImageView>(R.id.iv)
        item?.let {
            holder.setText(R.id.tv_time,  it.content)
                    .setText(R.id.tv_watch,  it.audiencenum.toString())
            GlideUtils.loadImage(mContext,it.imageurl, jzvd)
        }

    }
}
