/*
 * Carries a nullable delete flag that defaults to false, not null.
 */
package com.dranenia.bean

data class DeleteLivebackBean(var delete: Boolean? = false)
