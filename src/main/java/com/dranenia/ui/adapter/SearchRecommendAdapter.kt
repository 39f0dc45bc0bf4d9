/*
 * Renders suggestion strings with the stored search text highlighted by SpanUtils.highLightFormat.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.utils.SpanUtils

class SearchRecommendAdapter(list: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_recommend, list) {
      var searchText: String=""
    /**
     * Only stores the text; rows already shown keep their old highlight until they are bound
     * again.
     */
    fun sethighLightText(searchText:String){
        this.searchText=searchText
    }
    override fun convert(helper: BaseViewHolder?, item: String?) {
        item?.let {
            helper?.setText(R.id.tv_goods_title, SpanUtils.highLightFormat(mContext,searchText,item))
        }
    }
}
