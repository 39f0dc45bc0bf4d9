/*
 * Binds each chat entry to one text view by passing the name with a full-width colon appended,
 * together with the content, to SpanUtils.chatFormat; a null item or holder leaves the row
 * unbound.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.ChatEntry
import com.dranenia.utils.SpanUtils

class ChatAdapter(list: List<ChatEntry>):BaseQuickAdapter<ChatEntry,BaseViewHolder>(R.layout.item_chat,list
) {
    override fun convert(helper: BaseViewHolder?, item: ChatEntry?) {
        if (item != null && helper != null) {
            helper.setText(R.id.tv_content, SpanUtils.chatFormat(mContext,item.name+"：",item.content))
        }
    }
}
