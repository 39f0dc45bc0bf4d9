/*
 * Binds each News message to a row with the sender name, content, formatted last time, avatar and
 * an unread marker.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.News
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils

class NewsAdapter(list: List<News>?) : BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news, list) {


    /**
     * Views are looked up before the null check, and a null item leaves the row as it was.
     */
    override fun convert(helper: BaseViewHolder?, item: News?) {
        val ivHead = helper!!.getView<ImageView>(R.id.iv_head)
        val vNewsTag = helper.getView<View>(R.id.v_news_tag)
        if (item != null) {
            // Taps on the delete button go to the base adapter's item-child click listener.
            helper.addOnClickListener(R.id.tv_delete)
                    .setText(R.id.tv_name, item.username)
                    .setText(R.id.tv_desc, item.content)
                    .setText(R.id.tv_time, DateUtils.dateFormat(item.lasttime))


            GlideUtils.loadImage(mContext, item.userimage, ivHead)

            // The marker shows only when isread is 0; any other value hides it.
            if (item.isread == 0) {
                vNewsTag.visibility = View.VISIBLE
            } else {
                vNewsTag.visibility = View.GONE

            }
        }
    }
}
