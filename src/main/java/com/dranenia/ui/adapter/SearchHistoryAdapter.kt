/*
 * Lists past search strings and registers iv_delete as a child view, so its taps reach the
 * adapter's item-child-click listener; null entries are left unbound.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R

class SearchHistoryAdapter(list: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history, list) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        item?.let {
            helper?.setText(R.id.tv_goods_title,item)
                ?.addOnClickListener(R.id.iv_delete)
        }
    }
}
