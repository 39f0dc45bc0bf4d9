/*
 * Wraps a single mutable String property that has a default value.
 */
package com.dranenia.http

data class ReponseBean(var sss :String = "")
