/*
 * Binds each EffectiveCartItem into an item_shop_cart row showing a fixed placeholder image, the
 * formatted price, the SKU title, the spec text built from skuJson, and the quantity. The quantity
 * field and the minus, plus, delete and spec views are registered as child clicks for the host to
 * handle. Checkbox toggles go to ChooseListener along with the row's adapter position.
 */
package com.dranenia.ui.adapter

import android.text.SpannableStringBuilder
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.EffectiveCartItem
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.SpanUtils

class ShopCartAdapter(list: List<EffectiveCartItem>, chooseListener: ChooseListener, etListener: EditTextListener) : BaseQuickAdapter<EffectiveCartItem, BaseViewHolder>(R.layout.item_shop_cart, list) {

    /**
     * Holds the same list that is passed to the superclass; it is assigned in init.
     */
    var list: List<EffectiveCartItem>? = null
    var listener: ChooseListener? = chooseListener
    var etListener: EditTextListener? = etListener

    init {
        this.list = list
    }

    override fun convert(holder: BaseViewHolder, item: EffectiveCartItem?) {
        if (item == null) {
            return
        }
        val img = holder.getView<ImageView>(R.id.iv_bg)
        GlideUtils.loadImage(mContext, R.mipmap.homelive_icon, img)
        val et = holder.getView<EditText>(R.id.et_shuliang)
        // The field is non-focusable, so a tap reaches the child-click handler instead of editing
        // the text.
        et.isFocusable = false
        holder.setText(R.id.tv_price, SpanUtils.priceForamt(item.salesPrice?.toInt()))
                .setText(R.id.tv_sku_title, item.skuTitle)
                .setText(R.id.tv_select_type, GsonUtils.gsonMap2SpecValue(item.skuJson))
                .setText(R.id.et_shuliang, SpannableStringBuilder(item.quantity.toString()))
                .addOnClickListener(R.id.et_shuliang)
                .addOnClickListener(R.id.tv_reduce)
                .addOnClickListener(R.id.tv_add)
                .addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.tv_select_type)
        val checkBox = holder.getView<CheckBox>(R.id.cb_choose)
        // A recycled holder still carries the previous row's listener. Clearing it first stops the
        // isChecked update below from reporting onChoose for the wrong row.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.selected == 1
        checkBox.setOnCheckedChangeListener { _, choose -> listener?.onChoose(choose, holder.adapterPosition) }
    }

    interface ChooseListener {
        fun onChoose(choose: Boolean, position: Int)
    }

    interface EditTextListener {
        fun onChange(position: Int, count: Int)
    }
}
