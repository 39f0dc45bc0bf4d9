/*
 * Binds each MainBean to a cell that shows its desc text, with the iv image shown only when isFire
 * is true.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.MainBean

class MainAdapter(list: MutableList<MainBean>?) : BaseQuickAdapter<MainBean, BaseViewHolder>(R.layout.item_main, list) {

    /**
     * A null item leaves the recycled cell unchanged.
     */
    override fun convert(helper: BaseViewHolder?, item: MainBean?) {
        val iv = helper!!.getView<ImageView>(R.id.iv)
        if (item != null) {
            helper.setText(R.id.tv, item.desc)
            // Both branches set visibility, so a reused cell never keeps a stale marker.
            if (item.isFire) {
                iv.visibility = View.VISIBLE
            } else {
                iv.visibility = View.GONE

            }
        }
    }


}
