/*
 * Wraps one LocalLife1 in a localLife property, which defaults to null.
 */
package com.dranenia.http

data class LocalLifeAddReq(var localLife: LocalLife1? = null)
