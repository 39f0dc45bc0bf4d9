package com.dranenia.utils

import com.amap.api.services.poisearch.PoiResult

/**
 * Callback that receives a map POI search result.
 */
interface NearbyAddressListener {
    fun addressData(poiResult: PoiResult)
}
