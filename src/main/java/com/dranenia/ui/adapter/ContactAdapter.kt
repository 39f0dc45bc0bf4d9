/*
 * Binds FansNew entries into item_contact rows with nickname and avatar, and registers taps on
 * tv_focus and one other view for the adapter's item-child click listener.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.FansNew
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils

import org.jetbrains.anko.textColor

class ContactAdapter(
        list: List<FansNew>?) : BaseQuickAdapter<FansNew, BaseViewHolder>(R.layout.item_contact, list) {

    override fun convert(helper: BaseViewHolder, item: FansNew?) {
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val tvHandle = helper.getView<TextView>(R.id.tv_focus)

        if (item == null) {
            return
        }
        // The time text comes from DateUtils.getCurrenttimeStr() at bind time, not from item.
        helper.addOnClickListener(R.id.tv_focus)
                .addOnClickListener(2131232081)
                .setText(R.id.tv_username, item.userNickname)
                .setText(R.id.tv_focus_time, DateUtils.getCurrenttimeStr())
        // Every row gets the same green background, white text and "关注" label, whatever the item
        // holds.
        tvHandle.background = mContext.getDrawable(R.drawable.bg_radius5_green)
        tvHandle.textColor = mContext.resources.getColor(R.color.white)
        tvHandle.text = "关注"
        GlideUtils.loadImage(mContext, item.userIcon, ivHead)
    }
}
