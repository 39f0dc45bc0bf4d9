/*
 * Response wrapper holding a list of companies, which may be null.
 */
package com.dranenia.http

data class CompanyRsp(
    val dataList: List<Company>?
)
