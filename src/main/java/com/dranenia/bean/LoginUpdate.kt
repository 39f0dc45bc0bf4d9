/*
 * Carries a single update flag, false unless a caller sets it true.
 */
package com.dranenia.bean

data class LoginUpdate(var update: Boolean = false)
