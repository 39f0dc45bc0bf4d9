/*
 * Binds product rows for editing a product list. Position 0 shows the recommended label and hides
 * the set-recommend button. Other rows show their position number and that button. isExplain
 * decides whether the explain hint is visible and which string the explain flag shows. Taps on
 * set-recommend and the explain flag go to the child-click listener, and the image loads through
 * GlideUtils.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Shop
import com.dranenia.utils.GlideUtils

class ShopAddAdapter(list: List<Shop>?) : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_shop_add, list) {
    override fun convert(helper: BaseViewHolder, item: Shop?) {
        val iv = helper?.getView<ImageView>(R.id.iv_goods_img)
        val tvEplainHint=helper?.getView<TextView>(R.id.tv_explain_hint)
        val tvRecomment = helper?.getView<TextView>(R.id.tv_recommend)
        val tvPosition = helper?.getView<TextView>(R.id.tv_position)
        val tvSetRecomment=helper?.getView<TextView>(R.id.tv_set_recommend)
        val tvExplainFlag=helper?.getView<TextView>(R.id.tv_explain_flag)
        item?.let {
            if (helper.adapterPosition == 0) {
                tvRecomment!!.visibility = View.VISIBLE
                tvPosition!!.visibility = View.GONE
                tvSetRecomment!!.visibility=View.GONE
            } else {
                tvRecomment!!.visibility = View.GONE
                tvPosition!!.visibility = View.VISIBLE
                tvPosition.setText(helper.adapterPosition.toString())
                tvSetRecomment!!.visibility=View.VISIBLE
            }
            // A null isExplain counts as false.
            val isExplain=item.isExplain?:false
            // Both branches set the hint and the flag text so a recycled row never keeps the
            // previous product's explain state.
            if (isExplain){
                tvEplainHint!!.visibility=View.VISIBLE
                tvExplainFlag!!.text=mContext.resources.getString(R.string.end_explain)
            }else{
                tvEplainHint!!.visibility=View.GONE
                tvExplainFlag!!.text=mContext.resources.getString(R.string.explain)
            }
            helper?.setText(R.id.tv_goods_title, item.productname)
                ?.setText(R.id.tv_goods_price, "现价 ¥" + item.yourprice)
                ?.setText(R.id.tv_origional_price,"原价 ¥"+item.originalprice)
                ?.addOnClickListener(R.id.tv_set_recommend)
                ?.addOnClickListener(R.id.tv_explain_flag)
            // Throws if the layout has no iv_goods_img.
            GlideUtils.loadImage(mContext, item.imageurl, iv!!)
        }

    }
}
