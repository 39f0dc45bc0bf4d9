/*
 * Binds each Live item into an item_home_live_content row: title goes into tv_live_name, userimage
 * loads into the avatar through GlideUtils.loadImage3, imageurl into the cover through loadImage2,
 * and start() is called on the iv_living indicator.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Live
import com.dranenia.utils.GlideUtils
import com.dranenia.widget.VoisePlayingIcon

/**
 * 首页 直播内容Adapter
 */
class HomeLiveContentAdapter(list: List<Live>) : BaseQuickAdapter<Live, BaseViewHolder>(R.layout.item_home_live_content, list) {
    override fun convert(holder: BaseViewHolder, item: Live?) {
        val iv = holder.getView<ImageView>(R.id.iv_avatar)
        val iv1 = holder.getView<ImageView>(R.id.iv_cover)
        val voisePlayingIcon = holder.getView<VoisePlayingIcon>(R.id.iv_living)

        // A null item skips all binding, so the recycled row keeps whatever its views last showed.
        item?.run {
            holder.setText(R.id.tv_live_name, title)
            GlideUtils.loadImage3(mContext, userimage, iv)
            GlideUtils.loadImage2(mContext, imageurl, iv1)
            voisePlayingIcon.start()
        }
    }
}
