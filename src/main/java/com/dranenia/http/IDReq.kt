/*
 * Request body carrying a single id, which defaults to an empty string rather than null.
 */
package com.dranenia.http

data class IDReq(var id: String? = "")
