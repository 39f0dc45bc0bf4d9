/*
 * Request carrying an optional phone list and page number, both defaulting to null.
 */
package com.dranenia.http

data class RecommendUserListReq(val phoneList : List<String>? = null, val pageNum: Int? = null)
