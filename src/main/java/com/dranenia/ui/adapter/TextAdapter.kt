/*
 * Shows each string of the list in the tv_text view of its own item_text row.
 */
package com.dranenia.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R

class TextAdapter(var list:List<String>):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_text,list){
    override fun convert(holder: BaseViewHolder, item: String?) {
        holder.setText(R.id.tv_text,item)
    }
}
