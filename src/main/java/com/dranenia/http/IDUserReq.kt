/*
 * Request body carrying one userId, which defaults to an empty string rather than null.
 */
package com.dranenia.http

data class IDUserReq(var userId: String? = "")
