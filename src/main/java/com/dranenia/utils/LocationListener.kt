/*
 * Receives the AMapLocation that MapUtils builds from a system location.
 */
package com.dranenia.utils

import com.amap.api.location.AMapLocation

/**
 * MapUtils.getLocation定位成功后回调。
 */
interface LocationListener {
    fun getLocation(amapLocation: AMapLocation)
}
