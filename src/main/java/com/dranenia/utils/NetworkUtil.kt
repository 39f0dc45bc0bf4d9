package com.dranenia.utils

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtil {

    companion object {
        /**
         * 有可用的网络连接时为true。
         */
        fun isConnect(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return manager?.activeNetworkInfo?.isConnected == true
        }
    }
}
