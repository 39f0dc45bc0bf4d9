/*
 * Checks which band the current Wi-Fi uses: the connection's frequency in MHz must lie between
 * 4900 and 5900. A missing Wi-Fi service or missing connection info gives false.
 */
package com.dranenia.net

import android.content.Context
import android.net.wifi.WifiManager

class NetUtils {

    companion object {
        /**
         * 连着的WI-FI在5GHz频段时为true。
         */
        fun is5GWifiConnected(context: Context): Boolean {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val frequency = wifiManager?.connectionInfo?.frequency ?: return false
            return frequency in 4900..5900
        }
    }
}
