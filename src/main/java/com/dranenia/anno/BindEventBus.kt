/*
 * Declares a marker annotation with no parameters, kept at runtime and allowed on classes and type
 * uses.
 */
package com.dranenia.anno

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindEventBus
