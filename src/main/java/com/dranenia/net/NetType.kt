/*
 * Declares a source-only type annotation, so the compiler discards it. Its companion holds four
 * string constants for network states (none, mobile, wireless, unknown).
 */
package com.dranenia.net

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/*
 * 自定义网络状态类型注解
 * @Retention(RetentionPolicy.SOURCE) 声明保留策略，参数有：
 *                                    RetentionPolicy.SOURCE 源码时
 *                                    RetentionPolicy.CLASS 编译时
 *                                    RetentionPolicy.RUNTIME 运行时
 */

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
annotation class NetType() {
    /**
     * The constants remain ordinary compile-time values even though the annotation is not kept.
     */
    companion object {
        /**
         * 代表没有网络
         */
        const val NONE = "NONE"
        /**
         * 代表移动网络
         */
        const val NET = "NET"
        /**
         * 代表无线网络
         */
        const val WIFI = "WIFI"
        /**
         * 未知的网络
         */
        const val NET_UNKNOWN = "NET_UNKNOWN"
    }

}
