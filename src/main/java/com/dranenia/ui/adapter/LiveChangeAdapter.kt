/*
 * Binds each Live to a row with its title and image loaded through GlideUtils. The adapter also
 * holds a chosen position that setChoosePosition sets.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Live
import com.dranenia.utils.GlideUtils

class LiveChangeAdapter(list: MutableList<Live>?) : BaseQuickAdapter<Live, BaseViewHolder>(R.layout.item_live_change, list) {

  var  choicePosition:Int=0

    override fun convert(helper: BaseViewHolder, item: Live?) {
        val iv_head=helper.getView<ImageView>(R.id.iv_head)
        val tv_content=helper.getView<TextView>(R.id.tv_content)

        if(item!=null){
            helper.setText(R.id.tv_content,item.title)
            GlideUtils.loadImage(mContext,item.imageurl,iv_head)
        }
    }


    /**
     * Only records the position and calls no notify method, so rows already on screen keep their
     * current binding.
     */
    fun setChoosePosition(currentPosition:Int){
        this.choicePosition=currentPosition
    }
}
