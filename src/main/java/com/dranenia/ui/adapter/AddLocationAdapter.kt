/*
 * Binds AMap search tips to list rows: each row shows the tip name passed with the current
 * searchText through SpanUtils.highLightFormat, the district joined to the address, and, when the
 * tip has a point, its straight-line distance from the latitude and longitude returned by SPUtils.
 */
package com.dranenia.ui.adapter

import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.model.LatLng
import com.amap.api.services.help.Tip
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.utils.MapUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.SpanUtils

class AddLocationAdapter(list: List<Tip>):BaseQuickAdapter<Tip,BaseViewHolder>(R.layout.item_add_location,list){
    /**
     * The setter does not notify the adapter, so the caller must refresh the rows after
     * sethighLightText.
     */
    var searchText:String=""

    fun sethighLightText(searchText:String){
        this.searchText=searchText
    }

    override fun convert(helper: BaseViewHolder, item: Tip?) {
        item?.run {
            val name=item.name
            helper.setText(R.id.tv_name,SpanUtils.highLightFormat(mContext, searchText,name))
                .setText(R.id.tv_address,item.district+item.address)

            // This is cleared first so a recycled holder does not keep a previous tip's distance.
            helper.setText(R.id.tv_distance,"")
            // Tips without a point skip this block, so their distance stays empty.
            item.point?.run {
                val latitude=item.point.latitude
                val longitude=item.point.longitude

                val distance:Float=AMapUtils.calculateLineDistance(LatLng(SPUtils.getLatitude(),SPUtils.getLongitude()),LatLng(latitude,longitude))
                helper.setText(R.id.tv_distance, MapUtils.m2Km(distance))
            }
        }
    }
}
