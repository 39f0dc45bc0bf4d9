/*
 * Immutable result holding fabulousNum and resultStr; neither has a default, so both must be
 * given.
 */
package com.dranenia.http

data class AddZan(val fabulousNum: Int, val resultStr: String)
