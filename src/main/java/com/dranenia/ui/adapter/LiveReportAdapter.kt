/*
 * Shows report options as text rows and highlights one of them with common_color text and a
 * stroked background. Other rows get live_report_text and a flat live_report_bg colour. The
 * highlight starts on the last item and moves through select, which redraws the whole list.
 */
package com.dranenia.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.ReportLive
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class LiveReportAdapter (list: MutableList<ReportLive>?) : BaseQuickAdapter<ReportLive, BaseViewHolder>(R.layout.item_text_live_report, list) {

    var position=0

    /**
     * Preselects the last item: 3 entries give position 2, while an empty or null list gives 0.
     */
    init {
        position=list?.let {  if(it.size==0){
            0
        }else{
            list.size-1
        }} ?: 0
    }


    /**
     * Redraws everything so that the old and the new highlighted rows are both rebound.
     */
    fun select(position:Int){
        this.position=position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ReportLive?) {

        val tv=helper.getView<TextView>(R.id.tv)
         item?.let {
             helper.setText(R.id.tv,it.name)

             // Each branch sets both the text colour and the background, so a recycled row never
             // keeps the other state's styling.
             if(position==helper.layoutPosition){
                 tv.textColor=mContext.resources.getColor(R.color.common_color)
                 tv.background=mContext.resources.getDrawable(R.drawable.bg_stroke1common)
             }else{
                 tv.textColor=mContext.resources.getColor(R.color.live_report_text)
                 tv.backgroundColor=mContext.resources.getColor(R.color.live_report_bg)
             }
         }
    }
}
