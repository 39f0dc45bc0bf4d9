/*
 * Binds each NewsTrans to an item_news_common row, showing the nickname, description and creation
 * time as text and loading two images through GlideUtils. Taps on the follow view and on the whole
 * row are registered as child clicks, so the host's item-child click listener handles them.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.NewsTrans
import com.dranenia.utils.GlideUtils

class NewsCommonAdapter(list: MutableList<NewsTrans>) : BaseQuickAdapter<NewsTrans, BaseViewHolder>(R.layout.item_news_common, list) {
    override fun convert(helper: BaseViewHolder, item: NewsTrans?) {
        val iv = helper.getView<ImageView>(R.id.iv_head)
        val ganzhao = helper.getView<ImageView>(R.id.ganzhao)

        // A null item binds nothing, so the row keeps whatever the recycled holder last showed.
        item?.run {
            helper.addOnClickListener(R.id.tv_focus)
                    .addOnClickListener(R.id.rl_item)
                    .setText(R.id.tv_name, nickName)
                    .setText(R.id.tv_des, description)
                    .setText(R.id.tv_time, createtime)
            GlideUtils.loadImage(mContext, item.imageurl, ganzhao)
            GlideUtils.loadImage(mContext, item.userimage, iv)

        }
    }
}
