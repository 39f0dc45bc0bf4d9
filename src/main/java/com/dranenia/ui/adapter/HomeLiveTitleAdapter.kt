/*
 * Fills an item_home_live_title row from a Live item, putting username into tv and loading
 * userimage into iv with GlideUtils.loadImage; the list passed in may be null.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Live
import com.dranenia.utils.GlideUtils

/**
 * 首页标题 列表Adapter
 */
class HomeLiveTitleAdapter(list: List<Live>?) : BaseQuickAdapter<Live, BaseViewHolder>(R.layout.item_home_live_title, list) {
    override fun convert(helper: BaseViewHolder, item: Live?) {
        val iv = helper.getView<ImageView>(R.id.iv)

        item?.run {
            helper.setText(R.id.tv, username)
            GlideUtils.loadImage(mContext, userimage, iv)
        }
    }
}
