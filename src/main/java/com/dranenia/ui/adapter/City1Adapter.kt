/*
 * Builds an alphabetical city index. Each Area row shows its first letter and holds a nested
 * RecyclerView whose City2Adapter lists that letter's cities. A tap in a nested list is turned
 * into a call to chooseCityListener with the tapped AddressBean.
 */
package com.dranenia.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.AddressBean
import com.dranenia.http.Area

class City1Adapter(list: List<Area>?) : BaseQuickAdapter<Area, BaseViewHolder>(R.layout.item_city1, list) {
    /**
     * Stays null until setListener is called, and until then taps on cities do nothing.
     */
    var chooseCityListener: ChooseCityListener? = null

    override fun convert(helper: BaseViewHolder, item: Area?) {
        val rv = helper.getView<RecyclerView>(R.id.rv)

        if (item != null) {
            helper.setText(R.id.tv, item.firstLetter)

            // An empty cityList clears the nested adapter, so a reused row does not keep showing
            // the cities of a different letter.
            if (item.cityList.size > 0) {
                val adapter = City2Adapter(item.cityList)
                rv.adapter = adapter
                // The nested click position indexes the item.cityList captured for this bind. For
                // example, position 2 under the letter "B" passes that group's third city.
                adapter.onItemClickListener = OnItemClickListener { _, _, position ->
                    if (chooseCityListener != null) {
                        chooseCityListener!!.choose(item.cityList[position])
                    }
                }
            } else {
                rv.adapter = null
            }
        }
    }

    fun setListener(listener: ChooseCityListener) {
        this.chooseCityListener = listener
    }

    interface ChooseCityListener {
        fun choose(city: AddressBean)
    }
}
