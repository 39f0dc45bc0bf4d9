/*
 * Shows picked images, each with a delete button, and treats the final position as an add tile
 * that shows the add_img resource instead of its item.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.utils.GlideUtils

/**
 * 删除item图片列表
 */
class ImageDeleteAdapter(list: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_delete, list) {
    var list: List<String>? = null

    init {
        this.list = list
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        val iv_delete = helper.getView<ImageView>(R.id.iv_delete)
        item?.run {
            // The position is compared with list.size - 1 on every bind, so the list needs a
            // trailing placeholder entry; with three paths plus that entry the size is 4 and
            // position 3 becomes the add tile.
            when(helper.adapterPosition) {
                list!!.size - 1 -> {
                    iv_delete.visibility = View.GONE
                    GlideUtils.loadImage(mContext,R.mipmap.add_img,iv)
                }
                else -> {
                    iv_delete.visibility = View.VISIBLE
                    Glide.with(mContext).load(this).into(iv)
                }
            }
            // Clicks on iv_delete reach the adapter's child-click listener.
            helper.addOnClickListener(R.id.iv_delete)
        }
    }
}
