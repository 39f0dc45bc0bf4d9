/*
 * Shows city names in item_city_hot rows. When the show type is 1, the first row gets a location
 * icon, and any name longer than five characters is drawn smaller on up to two lines.
 */
package com.dranenia.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.AddressBean

class CityHotAdapter(list: List<AddressBean>?) : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_city_hot, list) {
    var type: Int = 0
    /**
     * The field is overwritten on every bind, so after binding it holds only the most recently
     * bound row's view.
     */
    var tv:TextView? = null

    /**
     * The new type is read only in convert, so it affects rows bound after this call.
     */
    fun setShowType(type: Int) {
        this.type = type

    }

    override fun convert(helper: BaseViewHolder, item: AddressBean?) {
        if (item != null) {
            tv = helper.getView(R.id.tv)
            // The icon goes on only when type is 1 and the position is 0. Every other case clears
            // the compound drawables, so a reused view drops any old icon.
            if (type == 1 && helper.adapterPosition == 0) {
                tv?.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.mipmap.location32_green), null, null, null)
            } else {
                tv?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            // A null name counts as length 0. For example, a 9-character name gets 10sp on two
            // lines, while a 3-character name gets 13sp on one line.
            if ((item.name?.length ?: 0) > 5) {
                tv?.textSize = 10f
                tv?.maxLines = 2
            } else {
                tv?.textSize = 13f
                tv?.maxLines = 1
            }
            helper.setText(R.id.tv, item.name)
        }
    }
}
