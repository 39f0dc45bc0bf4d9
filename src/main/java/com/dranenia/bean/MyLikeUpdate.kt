/*
 * Carries one update flag that stays false until a caller sets it.
 */
package com.dranenia.bean

data class MyLikeUpdate(var update: Boolean = false)
