/*
 * Shows a list of image URLs, choosing one of four GlideUtils loaders from itemSpanCount, which
 * defaults to 1 and changes only through the two-argument constructor.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.utils.GlideUtils

/**
 * 图片列表
 * itemSpanCount 图片占的宽度，用于判断加载什么尺寸的图片
 */
class ImageAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, list) {
    /**
     * The init block replaces this empty default with the same list reference that was handed to
     * the adapter.
     */
    var list: ArrayList<String> = arrayListOf()
    var itemSpanCount: Int = 1

    /**
     * Runs the primary constructor, and with it the init block, before it sets the span count.
     */
    constructor(list: ArrayList<String>, spanCount: Int) : this(list) {
        this.itemSpanCount = spanCount
    }

    init {
        this.list = list
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        item?.run {
            // For example, a span count of 2 calls loadImage2, while 0, 4 or any other value falls
            // through to loadImage.
            when (itemSpanCount) {
                1 -> {
                    GlideUtils.loadImage1(mContext, this, iv)
                }
                2 -> {
                    GlideUtils.loadImage2(mContext, this, iv)
                }
                3 -> {
                    GlideUtils.loadImage3(mContext, this, iv)
                }
                else -> {
                    GlideUtils.loadImage(mContext, this, iv)
                }
            }
        }
    }
}
