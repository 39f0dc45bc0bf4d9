package com.dranenia.net

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 保留策略参数有：
 * RetentionPolicy.SOURCE 源码时
 * RetentionPolicy.CLASS 编译时
 * RetentionPolicy.RUNTIME 运行时
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class WatchNetMethod()
