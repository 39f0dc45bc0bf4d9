/*
 * Holds one lazily built Retrofit service and rebuilds it whenever the computed base URL changes,
 * so getRetrofit reads the system property on every call. Each request passes through an OkHttp
 * interceptor. When a custom URL was set, the interceptor moves requests for WX_HOST onto that
 * server's scheme, host and port, and it then adds the saved token header. addFocus and like wrap
 * their calls with callback, which turns a null result or a failure into onFail.
 */
package com.dranenia.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求入口。服务地址取系统属性dranenia.api.url，没有时用URLConstant.url；设了这个属性时，
 * 微信OAuth的两个完整地址也改发到这个服务，路径不变。已登录时token放在请求头token里。
 */
object HttpUtils {

    private const val WX_HOST = "api.weixin.qq.com"

    private val mainHandler = Handler(Looper.getMainLooper())

    private var service: RetrofitInterface? = null
    private var serviceUrl: String? = null

    /**
     * 与getRetrofit()相同，供属性写法调用。
     */
    @get:JvmName("retrofitProperty")
    val retrofit: RetrofitInterface
        get() = getRetrofit()

    /**
     * 服务地址变了（例如换了dranenia.api.url）就重新创建。
     */
    @Synchronized
    fun getRetrofit(): RetrofitInterface {
        val setting = System.getProperty("dranenia.api.url")
        val url = (setting ?: URLConstant.url).trimEnd('/') + "/"
        // The method is synchronized, so two threads cannot both see a stale service and build one
        // at the same time.
        if (service == null || url != serviceUrl) {
            service = create(url, setting != null)
            serviceUrl = url
        }
        return service!!
    }

    private fun create(url: String, redirectWX: Boolean): RetrofitInterface {
        val base = HttpUrl.get(url)
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                var request = chain.request()
                // Only the scheme, host and port are swapped. The path and query are kept, so the
                // custom server receives the same paths.
                if (redirectWX && request.url().host() == WX_HOST) {
                    request = request.newBuilder().url(
                        request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
                    ).build()
                }
                // The token is read on every request, so a changed token is picked up without
                // rebuilding the client.
                val token = SPUtils.token
                if (token.isNotEmpty()) {
                    request = request.newBuilder().header("token", token).build()
                }
                chain.proceed(request)
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            // 回调在主线程执行，与Retrofit在Android上的默认一致
            .callbackExecutor { mainHandler.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitInterface::class.java)
    }

    /**
     * 关注或取消关注，成功时回调服务端的提示文字（取消关注时含"取消"），失败时提示错误。
     */
    fun addFocus(context: Context, req: FocusReq, listener: SuccessOrFailListener) {
        getRetrofit().focus(req).enqueue(callback(context, listener::onSuccess, listener::onFail))
    }

    /**
     * 点赞、收藏或取消，成功时回调最新的数量和提示文字（取消时含"取消"），失败时提示错误。
     */
    fun like(context: Context, req: LikeReq, listener: SuccessOrFailListener2) {
        getRetrofit().like(req).enqueue(callback(context, listener::onSuccess, listener::onFail))
    }

    /**
     * 有数据时交给onSuccess；没有数据或失败时调onFail，失败还提示错误。
     */
    private fun <T> callback(context: Context, onSuccess: (T) -> Unit, onFail: () -> Unit) =
        object : RetrofitCallback<T>() {
            override fun onSuccess(data: T?) {
                // A success with a null body counts as a failure but shows no message.
                if (data != null) onSuccess(data) else onFail()
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(context, errMsg)
                onFail()
            }
        }

    interface SuccessOrFailListener {
        fun onSuccess(data: String)
        fun onFail()
    }

    interface SuccessOrFailListener2 {
        fun onSuccess(data: LikeRsp)
        fun onFail()
    }
}
