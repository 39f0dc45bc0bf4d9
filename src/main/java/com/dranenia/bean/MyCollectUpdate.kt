/*
 * Carries one update flag that stays false until a caller sets it.
 */
package com.dranenia.bean

data class MyCollectUpdate(var update: Boolean = false)
