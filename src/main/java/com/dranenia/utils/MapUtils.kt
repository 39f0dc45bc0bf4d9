/*
 * Location and place search helpers. getLocation calls the listener at most once, with the stored
 * fix or with one fresh update. The search helpers call back only on code 1000 and log any other
 * code.
 */
package com.dranenia.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import java.util.Locale

/**
 * 定位和周边搜索。位置取自系统的LocationManager，再用Geocoder补上省市区；周边地点和输入提示用高德搜索。
 */
class MapUtils {

    companion object {
        /**
         * 高德搜索成功的返回码。
         */
        private const val AMAP_SUCCESS = 1000

        /**
         * 先用最近一次的位置，没有时请求一次定位。没有定位权限或没有可用的定位时不回调。
         */
        @SuppressLint("MissingPermission")
        fun getLocation(context: Context, listener: LocationListener) {
            // A missing location service ends here without calling the listener.
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
            try {
                // getProviders(true) lists enabled providers only.
                val providers = manager.getProviders(true)
                // For example, a gps fix from 5 minutes ago and a network fix from 1 minute ago
                // give the network fix, because maxByOrNull takes the latest time.
                val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
                if (last != null) {
                    listener.getLocation(toAMapLocation(context, last))
                } else if (providers.isNotEmpty()) {
                    // providers[0] is whichever enabled provider the system lists first; the
                    // callback runs once on the main looper.
                    manager.requestSingleUpdate(providers[0], { location: Location ->
                        listener.getLocation(toAMapLocation(context, location))
                    }, Looper.getMainLooper())
                }
            } catch (e: SecurityException) {
                // This is thrown without location permission, and the listener is then never
                // called.
                LogUtils.logE("getLocation: " + e.message)
            }
        }

        private fun toAMapLocation(context: Context, location: Location): AMapLocation {
            val aMapLocation = AMapLocation(location)
            try {
                // Geocoder runs synchronously on the calling thread and may need the network; with
                // a limit of 1, only the best match is used.
                Geocoder(context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)
                    ?.firstOrNull()?.let {
                        aMapLocation.province = it.adminArea
                        // When the address has no locality, the admin area is used as the city.
                        aMapLocation.city = it.locality ?: it.adminArea
                        aMapLocation.district = it.subLocality
                        aMapLocation.address = it.getAddressLine(0)
                    }
            } catch (e: Exception) {
                // When geocoding fails, the location keeps only its coordinates and is still
                // delivered.
                LogUtils.logE("geocoder: " + e.message)
            }
            return aMapLocation
        }

        /**
         * 以保存的经纬度为中心，radius米内的地点，取第一页pageSize个。
         */
        fun getNearbyAddress(context: Context, radius: Int, pageSize: Int, listener: NearbyAddressListener) {
            // The keyword and type are empty and the search is limited to SPUtils.city; the bound
            // set below defines the circle.
            val query = PoiSearch.Query("", "", SPUtils.city)
            query.pageSize = pageSize
            query.pageNum = 1
            val poiSearch = PoiSearch(context, query)
            // The radius is in meters around the stored coordinates, so those must have been saved
            // before this search is useful.
            poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(SPUtils.latitude, SPUtils.longitude), radius)
            poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, code: Int) {
                    if (code == AMAP_SUCCESS && result != null) {
                        listener.addressData(result)
                    } else {
                        LogUtils.logE("getNearbyAddress: $code")
                    }
                }

                // This is only called for single-item lookups, which this search never makes.
                override fun onPoiItemSearched(item: PoiItem?, code: Int) {
                }
            })
            // Results arrive later through the listener, and this call returns at once.
            poiSearch.searchPOIAsyn()
        }

        /**
         * 按关键字在city里模糊搜索地点。
         */
        fun getNearbyAddressByID(context: Context, keyword: String, city: String, listener: TipsListener) {
            // The tips request is asynchronous like the POI search, and the listener is called
            // with the whole tip list.
            val inputtips = Inputtips(context, InputtipsQuery(keyword, city))
            inputtips.setInputtipsListener { tips, code ->
                if (code == AMAP_SUCCESS && tips != null) {
                    listener.getTips(tips)
                } else {
                    LogUtils.logE("getNearbyAddressByID: $code")
                }
            }
            inputtips.requestInputtipsAsyn()
        }

        /**
         * 不到1000米显示米，否则显示公里，保留一位小数。
         */
        fun m2Km(distance: Float): String {
            return if (distance < 1000) {
                // For example, 999.9 gives "999m" because toInt truncates, and 1234 gives "1.2km"
                // with a dot under Locale.CHINA.
                distance.toInt().toString() + "m"
            } else {
                String.format(Locale.CHINA, "%.1fkm", distance / 1000)
            }
        }
    }
}
