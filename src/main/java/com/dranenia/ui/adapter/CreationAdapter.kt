/*
 * Binds Video items into item_creation cells: a count from follownum, a cover image, and, for the
 * MY_VIDEO list, an optional status label.
 */
package com.dranenia.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.MyVideo
import com.dranenia.http.Video
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.NumberUtils

class CreationAdapter @JvmOverloads constructor(list: List<Video>, var type: MyVideo = MyVideo.MY_VIDEO) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_creation, list) {

    override fun convert(holder: BaseViewHolder, item: Video?) {
        val ivBg = holder.getView<ImageView>(R.id.iv)
        val tvStatus = holder.getView<TextView>(R.id.tv_video_status)

        if (item == null) {
            return
        }
        holder.setText(2131231975, NumberUtils.toWan(item.follownum))
        // With an empty or null imageurl, the cover is made from videourl through
        // ImageUtils.loadCover.
        if (TextUtils.isEmpty(item.imageurl)) {
            ImageUtils.loadCover(mContext, 1, item.videourl, ivBg)
        } else {
            GlideUtils.loadImage(mContext, item.imageurl, ivBg)
        }
        // The label shows only for MY_VIDEO with showDisable 1; every other path hides it,
        // resetting recycled cells.
        if (type == MyVideo.MY_VIDEO) {
            if (item.showDisable == 1) {
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = item.showDisableDesc
            } else {
                tvStatus.visibility = View.GONE
            }
        } else {
            tvStatus.visibility = View.GONE
        }
    }
}
