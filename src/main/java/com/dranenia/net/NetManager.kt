/*
 * Process-wide singleton that registers one default-network callback when it is first created and
 * passes each network change on to registered objects. For each object, register keeps its public
 * methods that are marked @WatchNetMethod and take one String; objects whose class lacks
 * @WatchNetClass are ignored. On each callback, the network is reduced to a NetType string and
 * posted to the main thread. There, every stored method is invoked reflectively, in registration
 * order.
 */
package com.dranenia.net

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

/**
 * 监听网络变化。register的对象所属类带@WatchNetClass时，网络变化后在主线程调用它带@WatchNetMethod、
 * 参数为一个String的方法，参数是NetType里的类型。
 */
class NetManager private constructor(application: Application) {

    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The map keeps insertion order and is keyed by the object itself. Registering an object again
     * replaces its method list but keeps its place, and entries stay until unRegister removes
     * them.
     */
    private val watchers = LinkedHashMap<Any, List<Method>>()

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                post(getNetType(connectivityManager.getNetworkCapabilities(network)))
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                post(getNetType(capabilities))
            }

            override fun onLost(network: Network) {
                post(NetType.NONE)
            }
        })
    }

    fun register(any: Any) {
        if (!any.javaClass.isAnnotationPresent(WatchNetClass::class.java)) return
        synchronized(watchers) {
            watchers[any] = any.javaClass.methods.filter {
                it.isAnnotationPresent(WatchNetMethod::class.java) &&
                        it.parameterTypes.size == 1 && it.parameterTypes[0] == String::class.java
            }
        }
    }

    fun unRegister(any: Any) {
        synchronized(watchers) {
            watchers.remove(any)
        }
    }

    private fun post(type: String) {
        mainHandler.post {
            // A snapshot is copied under the lock, so register or unRegister calls made by a
            // watcher during delivery do not disturb this loop.
            val current = synchronized(watchers) { watchers.toList() }
            for ((watcher, methods) in current) {
                methods.forEach { it.invoke(watcher, type) }
            }
        }
    }

    private fun getNetType(capabilities: NetworkCapabilities?): String {
        return when {
            capabilities == null -> NetType.NONE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetType.WIFI
            // Wi-Fi is checked first, so a network that has both transports reports WIFI.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetType.NET
            else -> NetType.NET_UNKNOWN
        }
    }

    companion object {
        @Volatile
        private var instance: NetManager? = null

        fun getInstance(application: Application): NetManager {
            return instance ?: synchronized(this) {
                instance ?: NetManager(application).also { instance = it }
            }
        }
    }
}
