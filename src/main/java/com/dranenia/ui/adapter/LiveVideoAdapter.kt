/*
 * Binds each Video to a row showing videocontent as text and imageurl loaded through
 * GlideUtils.loadImage2. A null item leaves the row unchanged.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Video
import com.dranenia.utils.GlideUtils

class LiveVideoAdapter(list: MutableList<Video>?) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_live_video, list) {

    override fun convert(helper: BaseViewHolder, item: Video?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        item?.let {
            helper.setText(R.id.tv,  it.videocontent)
            GlideUtils.loadImage2(mContext,  it.imageurl, iv)
        }

    }
}
